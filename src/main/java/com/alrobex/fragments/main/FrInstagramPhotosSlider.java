/*
 * getInstance packs a copy of the URL list and the start index into the arguments, and onCreate
 * reads them back. onCreateView sets up the toolbar and a pager with one page per URL. The page
 * listener and initViewPager keep the toolbar title as current of total.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.adapters.main.pages.AdInstagramPhotosSlider;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.ZoomableViewPager;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over Instagram photo URLs, opened on one of them for request 34. Going back
 * returns the photo the user was on ("photo_position"), so the preview grid can show its page.
 */
public class FrInstagramPhotosSlider extends FrBase {

    private List<String> mInstagramPhotos;
    private int mPosition;
    private Toolbar mToolbar;
    private ZoomableViewPager mViewPager;

    public static Fragment getInstance(List<String> photos, int index) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because the Bundle stores an ArrayList; any List may be passed
        // in.
        bundle.putStringArrayList("instagram_photos", new ArrayList<>(photos));
        bundle.putInt("photo_position", index);
        Fragment fragment = new FrInstagramPhotosSlider();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstagramPhotos = getArguments().getStringArrayList("instagram_photos");
        // Used only to pick the first page; after that the pager's current item is what counts.
        mPosition = getArguments().getInt("photo_position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_instagram_photos_slider);
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.reinitClose(getActivity(), R.drawable.ic_back_24dp);
        initViewPager(view);
        return view;
    }

    /**
     * The own profile reads the position on RESULT_OK and a partner's profile on RESULT_CANCELED,
     * as with their photo sliders.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Read at the moment of going back, so it reflects every swipe made since the slider
        // opened.
        intent.putExtra("photo_position", mViewPager.getCurrentItem());
        setResult(getTargetFragment() instanceof FrMyProfile ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    }

    private void initViewPager(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        // An 8 dp gap between pages, turned into pixels for the device's density.
        mViewPager.setPageMargin(UiUtils.convertDpToPx(8));
        // The child fragment manager is used because each page is a fragment nested in this one.
        mViewPager.setAdapter(new AdInstagramPhotosSlider(getChildFragmentManager(), mInstagramPhotos));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // Jumps without scrolling; for index 0 the pager is already on that page, so no page
        // change is reported and the title is set by hand below.
        mViewPager.setCurrentItem(mPosition, false);
        updateTitle(mPosition);
    }

    /**
     * Pages are 0-based and the title 1-based: page 2 of 10 reads "3" and "10".
     */
    private void updateTitle(int position) {
        // Both numbers are passed as strings to the format resource: current page, then the total
        // count.
        mToolbar.setTitle(String.format(getString(R.string.toolbar_title_photos_slider),
                String.valueOf(position + 1), String.valueOf(mInstagramPhotos.size())));
    }
}
