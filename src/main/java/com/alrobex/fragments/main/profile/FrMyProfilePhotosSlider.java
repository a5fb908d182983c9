/*
 * Full-screen pager over the profile's photos that lets the user make a photo private or public,
 * make it the main photo, or delete it. Each action first changes Data.PROFILE's photo edges in
 * place, then calls the presenter, then refreshes the pager or reruns the page listener so the
 * title, lock icon and footer match the current page. Page 0 is the main photo, so its delete and
 * lock controls fade out. mPhotosChanged records any edit, and onBackPressed returns it with the
 * current position. initToolbar and initFooter must run before initViewPager, which may call
 * onPageSelected at once.
 */
package com.alrobex.fragments.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.main.profile.AdMyProfilePhotosSlider;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyProfilePhotosSlider;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.ZoomableViewPager;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class FrMyProfilePhotosSlider extends FrBase {

    /**
     * Starts as the page from the arguments, then follows the selected page through
     * onPageSelected; the lock button acts on this index.
     */
    private int mPosition;
    /**
     * Flipped only by changeHidingMode, which fades the toolbar and footer out or back in.
     */
    private boolean mIsHidingModeEnable;
    /**
     * Set by each privacy, main-photo or delete edit and returned in onBackPressed so the caller
     * knows to reload.
     */
    private boolean mPhotosChanged;

    private ImageView mLockButton;
    private TextView mSetAsMain;
    private Toolbar mToolbar;
    private View mFooter;
    private View mFooterDelete;
    private ViewGroup mToolbarLayout;
    private ZoomableViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private AdMyProfilePhotosSlider mAdapter;
    private PresenterFrMyProfilePhotosSlider mPresenter;

    /**
     * The index is stored under the same key onCreate reads back into mPosition.
     */
    public static FrMyProfilePhotosSlider getInstance(int currentItem) {
        FrMyProfilePhotosSlider fragment = new FrMyProfilePhotosSlider();

        Bundle bundle = new Bundle();
        bundle.putInt("view_pager_position", currentItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrMyProfilePhotosSlider(this);
        mPosition = getArguments().getInt("view_pager_position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_my_profile_photos_slider);
        mToolbarLayout = (ViewGroup) view.findViewById(R.id.toolbar_layout);
        initToolbar(view);
        initFooter(view);
        // Must come after initToolbar and initFooter: it may call onPageSelected right away, which
        // uses mToolbar, mLockButton, mSetAsMain and mFooterDelete.
        initViewPager(view);

        return view;
    }

    public void notifyDataChanged() {
        mAdapter.notifyFragments();
    }

    /**
     * Reports the page being shown and whether any photo was edited, so the caller can sync to the
     * same position.
     */
    @Override
    public void onBackPressed() {
        int currentItem = mViewPager.getCurrentItem();

        Intent intent = new Intent();
        intent.putExtra("photo_position", currentItem);
        intent.putExtra("photos_changed", mPhotosChanged);

        setResult(Activity.RESULT_OK, intent);
    }

    private void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTranslucentMode();

        mLockButton = mToolbar.addButton(R.drawable.ic_lock_24dp, (Toolbar.OnImageClickListener) () -> {
            // The title counts getTotalCount, which can exceed the loaded edges; past the loaded
            // list the button does nothing.
            if (mPosition < Data.PROFILE.getPhotos().getEdges().size()) {
                PhotosEdge photosEdge = Data.PROFILE.getPhotos().getEdges().get(mPosition);

                // Only a node explicitly flagged public is made private, after an optional
                // confirmation; any other state is sent to setPhotoPrivate(false).
                if (photosEdge.getNode() != null &&
                        photosEdge.getNode().getPrivate() != null &&
                        !photosEdge.getNode().getPrivate()) {

                    if (mPresenter.isShowMakePrivateNote()) {
                        getDialogBuilder()
                                .setTitle(R.string.my_profile_make_photo_private)
                                .setMessage(R.string.my_profile_make_photo_private_message)
                                .setNegativeButton(R.string.dialog_button_no)
                                .setPositiveButton(R.string.dialog_button_yes, (dialog, which) -> {
                                    setPhotoPrivate(photosEdge, true);
                                }).showDialog();
                    } else {
                        setPhotoPrivate(photosEdge, true);
                    }
                } else {
                    setPhotoPrivate(photosEdge, false);
                }
            }
        });
    }

    /**
     * Local model first, then the server call, then onPageSelected again so the lock icon flips to
     * the new state at once.
     */
    private void setPhotoPrivate(PhotosEdge photosEdge, boolean isPrivate) {
        photosEdge.getNode().setPrivate(isPrivate);
        mPresenter.makePhotoPrivate(photosEdge.getNode().getId(), isPrivate);
        mListener.onPageSelected(mViewPager.getCurrentItem());
        mPhotosChanged = true;
    }

    private void initViewPager(View view) {
        mAdapter = new AdMyProfilePhotosSlider(getChildFragmentManager());
        mListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;

                // Position is shown 1-based against the total count, e.g. page index 2 of 5 photos
                // reads 3 of 5.
                mToolbar.setTitle(String.format(getString(R.string.toolbar_title_photos_slider),
                        String.valueOf(mPosition + 1), String.valueOf(Data.PROFILE.getPhotos().getTotalCount())));

                // set toolbar image
                if (position < Data.PROFILE.getPhotos().getEdges().size()) {
                    PhotosEdge photosEdge = Data.PROFILE.getPhotos().getEdges().get(position);
                    if (photosEdge.getNode() != null &&
                            photosEdge.getNode().getPrivate() != null &&
                            photosEdge.getNode().getPrivate()) {
                        mLockButton.setImageResource(R.drawable.ic_unlock_24dp);
                    } else {
                        mLockButton.setImageResource(R.drawable.ic_lock_24dp);
                    }
                }

                // set the text of the main photo button
                if (position == 0) {
                    // is main photo
                    mSetAsMain.setText(R.string.my_profile_main_photo);
                    AnimationUtils.fadeOutViewWithCheckEnabled(mFooterDelete);
                    AnimationUtils.fadeOutViewWithCheckEnabled(mLockButton);
                } else {
                    // is regular photo
                    mSetAsMain.setText(R.string.my_profile_set_as_main);
                    AnimationUtils.fadeInViewWithCheckEnabled(mFooterDelete);
                    AnimationUtils.fadeInViewWithCheckEnabled(mLockButton);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mViewPager = (ZoomableViewPager) view.findViewById(R.id.view_pager_my_profile_photos_slider);
        mViewPager.setPageMargin(UiUtils.convertDpToPx(8F));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mListener);

        // ViewPager does not report selecting the page it is already on, so when the target is
        // already current (e.g. position 0) the listener is run by hand to fill the title and
        // footer.
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem != mPosition) {
            mViewPager.setCurrentItem(mPosition, false);
        } else {
            mListener.onPageSelected(mPosition);
        }
    }

    private void initFooter(View view) {
        mFooter = view.findViewById(R.id.my_profile_photos_footer);

        mSetAsMain = (TextView) view.findViewById(R.id.my_profile_photos_set_as_main);
        mSetAsMain.setOnClickListener(v -> {
            List<PhotosEdge> edges = Data.PROFILE.getPhotos().getEdges();

            // Guards against a page beyond the loaded edges, as with the lock button.
            if (mViewPager.getCurrentItem() < edges.size()) {
                PhotosEdge newMainPhoto = edges.get(mViewPager.getCurrentItem());
                PhotosEdge oldMainPhoto = edges.get(0);

                // Swaps the shown photo with slot 0: with [A, B, C] and C on screen, edges become
                // [C, B, A]. C becomes main and public, A loses its main flag, and the pager,
                // still on index 2, now shows A.
                edges.set(0, newMainPhoto);
                newMainPhoto.getNode().setMain(true);
                oldMainPhoto.getNode().setMain(false);

                edges.set(mViewPager.getCurrentItem(), oldMainPhoto);
                newMainPhoto.getNode().setPrivate(false);

                mPresenter.makePhotoMain(newMainPhoto.getNode().getId());
                mPhotosChanged = true;
                mAdapter.notifyDataSetChanged();
                mLockButton.setImageResource(R.drawable.ic_lock_24dp);
                ((AcMainBase) getActivity()).getNavigation().refreshMyInfo();
            }
        });

        mFooterDelete = view.findViewById(R.id.my_profile_photos_footer_delete);
        mFooterDelete.setOnClickListener(v -> getDialogBuilder()
                .setMessage(getString(R.string.my_profile_delete_photo_question))
                .setNegativeButton(R.string.dialog_button_no)
                .setPositiveButton(R.string.dialog_button_yes, (dialog, which) -> {
                    // Removes the photo at the current index and decrements the total count by
                    // hand so the title stays in step with the edges.
                    if (mViewPager.getCurrentItem() < Data.PROFILE.getPhotos().getEdges().size()) {
                        PhotosEdge edge = Data.PROFILE.getPhotos().getEdges().remove(mViewPager.getCurrentItem());
                        Data.PROFILE.getPhotos().setTotalCount(Data.PROFILE.getPhotos().getTotalCount() - 1);
                        mPresenter.removePhoto(edge.getNode().getId());
                        mAdapter.notifyDataSetChanged();
                        // The same index now holds the next photo, so the listener reruns to
                        // refresh the title and controls for it.
                        mListener.onPageSelected(mViewPager.getCurrentItem());
                        mPhotosChanged = true;
                    }
                }).showDialog());
    }

    /**
     * Toolbar and footer always fade together, so they stay both shown or both hidden.
     */
    public void changeHidingMode() {
        if (mIsHidingModeEnable) {
            // turn off hiding mode
            AnimationUtils.fadeInViewWithCheckEnabled(mToolbarLayout);
            AnimationUtils.fadeInViewWithCheckEnabled(mFooter);
            mIsHidingModeEnable = false;
        } else {
            // turn on hiding mode
            AnimationUtils.fadeOutViewWithCheckEnabled(mToolbarLayout);
            AnimationUtils.fadeOutViewWithCheckEnabled(mFooter);
            mIsHidingModeEnable = true;
        }
    }

    /**
     * Redraws the pages, then reruns the listener so the title and controls match the current
     * page's data.
     */
    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
        mListener.onPageSelected(mViewPager.getCurrentItem());
    }

}
