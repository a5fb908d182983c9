/*
 * Hosts quick-match tabs in a ViewPager fed by AdQuickMatchTabs, with a TabLayout, a toolbar and a
 * liked-me badge. The casts fix the tab order: position 0 is FrTabMatchesBase, 1 is FrTabLikedMe
 * and 2 is FrTabLikedUsers. onActivityResult routes results from screens opened by this fragment
 * or its tabs, mostly to the matches tab. In the JustShe flavour, the toolbar also gets viewed-me
 * and filter actions, and for non-VIP users touching the second tab opens a purchase screen
 * instead of switching.
 */
package com.alrobex.fragments.main.quick_match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.google.android.material.tabs.TabLayout;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.main.quick_match.pages.AdQuickMatchTabs;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.Badge;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

public class FrQuickMatch extends FrBase {

    private PresenterBase mPresenter;

    private AdQuickMatchTabs mAdapter;

    private Toolbar mToolbar;
    private Badge mLikedMeBadge;
    private ViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Passed to the purchase-fragment builders used by the toolbar and the second-tab touch
        // handler.
        mPresenter = new PresenterBase(getActivity());

        // Created in onCreate with the child fragment manager, so it outlives view recreation. The
        // adapter receives the same arguments the fragment was given.
        mAdapter = new AdQuickMatchTabs(getActivity(), getChildFragmentManager(), getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_quick_match);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        initToolbar(view);

        initViewPager(view);

        initTabLayout(view);

        initLikedMeBadge(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for every request code before dispatch.
        checkActivateAccountLayer();

        // Fetched before the switch even for codes that do not use it. This assumes position 0 is
        // always a FrTabMatchesBase.
        FrTabMatchesBase frTabMatchesBase = (FrTabMatchesBase) mAdapter.getItem(0);

        switch (requestCode) {

            // Request 15 comes from FrFilter, opened by the toolbar filter button. On success,
            // only JustShe reapplies the filter, but every flavour returns to the first tab.
            case 15:

                if (resultCode == Activity.RESULT_OK) {

                    if (FlavorUtils.isJustSheFlavor()) {

                        frTabMatchesBase.applyFilter();
                    }

                    mViewPager.setCurrentItem(0);
                }

                break;

            case 20:

                if (resultCode == Activity.RESULT_OK) {

                    frTabMatchesBase.notifyDataSetChanged();
                }

                break;

            case 23:

                if (resultCode == Activity.RESULT_OK) {

                    frTabMatchesBase.notifyDataSetChanged();
                    frTabMatchesBase.likeCard();
                }

                break;

            case 24:

                if (resultCode == Activity.RESULT_OK) {

                    frTabMatchesBase.notifyDataSetChanged();
                    frTabMatchesBase.rewind();
                }

                break;

            // The top profile details are reset whatever the result. On success, data must be
            // non-null for getBooleanExtra, and a missing "qm_like" counts as a dislike. On other
            // results, the photo position is restored only when data is present, defaulting to 0.
            case 18:

                frTabMatchesBase.resetTopProfileDetails();

                if (resultCode == Activity.RESULT_OK) {

                    boolean isLiked = data.getBooleanExtra("qm_like", false);

                    frTabMatchesBase.notifyDataSetChanged();
                    frTabMatchesBase.likeDislikeUser(isLiked);
                } else {

                    if (data != null) {

                        frTabMatchesBase.updatePhotoPosition(data.getIntExtra("photo_position", 0));
                    }

                    frTabMatchesBase.notifyDataSetChanged();
                }

                break;

            // Request 45 comes from FrViewedMe opened by the toolbar; the result code is ignored.
            case 45:

                mToolbar.updateViewedMe();

                frTabMatchesBase.notifyDataSetChanged();

                break;

            // Request 25 comes from the purchase screen opened by the second-tab touch handler. On
            // success the pager moves to that tab.
            case 25:

                if (resultCode == Activity.RESULT_OK) {

                    mViewPager.setCurrentItem(1);

                    frTabMatchesBase.notifyDataSetChanged();
                }

                break;

            default:

                super.onActivityResult(requestCode, resultCode, data);

                break;
        }
    }

    private void initToolbar(final View view) {

        mToolbar = view.findViewById(R.id.toolbar);

        mToolbar.updateBadge();

        if (FlavorUtils.isJustSheFlavor()) {

            mToolbar.setTitle(R.string.bottom_navigation_people);

            mToolbar.showViewedMe(() -> {

                AcMainBase activity = (AcMainBase) getActivity();

                // VIP users open the viewed-me list for result 45. Others get a purchase fragment
                // opened with openFragmentSingle, which returns no result here.
                if (Data.PROFILE.getIsVip()) {

                    activity.openFragmentForResult(new FrViewedMe(), 45);
                } else {

                    activity.openFragmentSingle(SystemUtils.getPurchaseFragment(
                            mPresenter,
                            2,
                            R.id.navigation_view_viewed_me,
                            Constants.SubPurchasePropertyValue.VIEWED_ME));
                }
            });

            mToolbar.addButton(R.drawable.ic_search_settings_24dp, (Toolbar.OnImageClickListener) () -> {

                openFragmentForResult(new FrFilter(), 15);
            });
        } else {

            mToolbar.setTitle(R.string.toolbar_title_quick_match);
        }
    }

    private void initViewPager(final View view) {

        mViewPager = view.findViewById(R.id.view_pager_quick_matches_slider);

        mViewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side, so with the three positions used here every tab
        // fragment stays alive once created.
        mViewPager.setOffscreenPageLimit(2);

        // A missing "qm_tab_index" key gives 0, the matches tab.
        if (getArguments() != null) mViewPager.setCurrentItem(getArguments().getInt("qm_tab_index"));
    }

    private void initTabLayout(View view) {

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {

                // Selecting position 2 refreshes the liked-users list each time it becomes the
                // selected tab.
                if (tab.getPosition() == 2) {

                    ((FrTabLikedUsers) mAdapter.getItem(2)).updateAdapter();
                }
            }
        });

        // Non-VIP users tapping the second tab are sent to the purchase screen instead
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        // The tab strip is the TabLayout's first child, and child 1 is the second tab's view.
        // Returning false for VIP users lets the tab handle the touch normally. Returning true for
        // everyone else consumes every event, so the tab never selects, and only ACTION_UP opens
        // the purchase screen for result 25.
        tabStrip.getChildAt(1).setOnTouchListener((v, event) -> {

            if (Data.PROFILE.getIsVip()) {

                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {

                openFragmentSingleForResult(
                        SystemUtils.getPurchaseFragment(
                                mPresenter,
                                3,
                                Constants.SubPurchasePropertyValue.QM_LIKED_ME),
                        25);
            }

            return true;
        });
    }

    private void initLikedMeBadge(View view) {

        mLikedMeBadge = view.findViewById(R.id.liked_me_badge);

        updateLikedMeBadge();
    }

    void updateLikedMeBadge() {

        // The badge shows newPhotoLikesCount from the profile counters.
        mLikedMeBadge.updateBadge(Data.PROFILE.getCounters().newPhotoLikesCount);
    }

    /**
     * Returns false when the liked-me tab has no adapter yet, so the caller knows no list was
     * refreshed.
     */
    public boolean refreshLikedMe() {

        updateLikedMeBadge();

        return ((FrTabLikedMe) mAdapter.getItem(1)).updateAdapter();
    }

    public void updateViewedMeBadge() {

        if (FlavorUtils.isJustSheFlavor()) {

            mToolbar.updateViewedMe();
        }
    }

    void checkMatchesTab() {

        mViewPager.setCurrentItem(0);
    }

    void updateFooterButtonText() {

        // Only fragments currently drawn by the pager are updated, and null entries are skipped.
        for (Fragment fragment : mAdapter.getAllDrawnFragments(mViewPager)) {

            if (fragment != null) {

                if (fragment instanceof FrTabLikedMe) {

                    ((FrTabLikedMe) fragment).updateFooterButtonText();
                } else if (fragment instanceof FrTabLikedUsers) {

                    ((FrTabLikedUsers) fragment).updateFooterButtonText();
                }
            }
        }
    }
}
