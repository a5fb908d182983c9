/*
 * Hosts the events section as tabbed pages in a ViewPager, filled by AdEventsSlider and linked to
 * a TabLayout. It opens at the page given in its arguments. A toolbar button opens the filter
 * screen for a result. A successful result swaps the filter icon, clears the cached events and
 * reloads the pages, while a second result code only refreshes the current tab. Each page change
 * also asks the newly current tab to refresh, and a badge shows the profile's new-events counter.
 */
package com.alrobex.fragments.main.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.google.android.material.tabs.TabLayout;
import com.alrobex.adapters.main.pages.AdEventsSlider;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.managers.EventsManager;
import com.alrobex.ui.views.Badge;
import com.alrobex.ui.views.Toolbar;

public class FrEvents extends FrBase {
    private ViewPager mViewPager;
    private ImageView mFilter;
    private Badge mNewBadge;
    private AdEventsSlider mAdapter;
    /**
     * Read from the arguments in onCreate and applied once when the pager is set up.
     */
    private int mInitialPosition;

    public static Fragment getInstance(int viewPagerPosition) {
        Bundle args = new Bundle();
        args.putInt("view_pager_position", viewPagerPosition);
        Fragment fragment = new FrEvents();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInitialPosition = getArguments().getInt("view_pager_position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_events);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        initViewPager(view);
        initTabLayout(view);
        initNewBadge(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returned from the events filter screen
            case 37:
                if (resultCode == Activity.RESULT_OK) {
                    mFilter.setImageResource(getToolbarFilterImage());
                    EventsManager.resetEvents();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 38:
                // Runs whatever the result code is, and assumes the current page fragment is an
                // FrTabEventsBase.
                FrTabEventsBase fragment = (FrTabEventsBase) mAdapter.getCurrentFragment(mViewPager);
                fragment.updateAdapter();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Request code 37 here must match the first case in onActivityResult. The returned view is
        // kept so its icon can be swapped after filtering.
        mFilter = toolbar.addButton(getToolbarFilterImage(), (Toolbar.OnImageClickListener) () -> openFragmentForResult(new FrEventsFilter(), 37));
        toolbar.updateBadge();
    }

    private int getToolbarFilterImage() {
        // The plain icon is used while the filter still has its initial values, and the bubble
        // variant otherwise.
        return (EventsManager.isFilterHasInitialValues() ? R.drawable.ic_search_settings_24dp : R.drawable.ic_search_settings_bubble_24dp);
    }

    private void initViewPager(View view) {
        mAdapter = new AdEventsSlider(getActivity(), getChildFragmentManager());

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager_events_slider);
        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // Set before the listener is added, so the initial position does not trigger an
        // onPageSelected refresh.
        mViewPager.setCurrentItem(mInitialPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes the newly selected position to the current tab so it can reload for that
                // page.
                FrTabEventsBase fragment = (FrTabEventsBase) mAdapter.getCurrentFragment(mViewPager);
                fragment.updateAdapter(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout(View view) {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Tab titles come from the adapter that initViewPager has already set, so initViewPager
        // must run first.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void initNewBadge(View view) {
        mNewBadge = (Badge) view.findViewById(R.id.new_badge);
        updateBadge();
    }

    /**
     * Depends on initNewBadge having assigned mNewBadge, so calling it before the view exists
     * would fail.
     */
    public void updateBadge() {
        mNewBadge.updateBadge(Data.PROFILE.getCounters().newEventsCount);
    }

    /**
     * Selecting page 0 fires onPageSelected, which refreshes that tab, but only if a different
     * page was current.
     */
    public void openNearbyEvents() {
        mViewPager.setCurrentItem(0);
    }
}
