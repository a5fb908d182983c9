/*
 * Shows nearby people's profiles as swipeable pages in a ViewPager, with the data held in the
 * shared People list and loaded page by page through a presenter. onCreate creates the presenter
 * and registers a download listener that calls updateAdapter. onCreateView then builds the
 * toolbar, empty view, pager and prev/next buttons. Every page change goes through one listener,
 * which stores the index in mPosition, records the profile view, loads more profiles near the end
 * of the list, and refreshes the toolbar and profile bar. onActivityResult sends the results of
 * screens opened for result back to the child profile fragments that are drawn.
 */
package com.alrobex.fragments.main.people_nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.adapters.main.people_nearby.pages.AdPeopleNearbySlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrUserBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileJustShe;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.managers.pageable_lists.PeopleAroundProfiles;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.people_nearby.PresenterFrPeopleNearbySlider;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

/**
 * Slider host for nearby profiles. mPosition is the index of the current page and also the index
 * into People.getPeopleAroundProfiles(), so the two must stay in step.
 */
public class FrPeopleNearbySlider extends FrUserBase {

    private PresenterFrPeopleNearbySlider mPresenter;
    private AdPeopleNearbySlider mAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mPosition;

    private ViewPager mViewPager;
    private ProgressBar mProgressBar;
    private ViewGroup mNoResultLayout;

    /**
     * Only "is_refresh_people" is stored here. onCreateView reads it and, when it is true, starts
     * a fresh search instead of showing the list already held.
     */
    public static Fragment newInstance(boolean refreshPeople) {
        Fragment res = new FrPeopleNearbySlider();
        Bundle args = new Bundle();
        args.putBoolean("is_refresh_people", refreshPeople);
        res.setArguments(args);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResLayoutId = R.layout.fr_people_nearby_slider;
        mPresenter = new PresenterFrPeopleNearbySlider(this);
        // The listener calls updateAdapter only when a download succeeds, without resetting the
        // position. wasProfilesRemoval tells updateAdapter whether to step mPosition back.
        mPresenter.setOnPeopleAroundProfilesDownloadListener((success, wasProfilesRemoval) -> {
            if (success) {
                updateAdapter(wasProfilesRemoval, false);
            }
        });
        mPresenterBase = mPresenter;
        // newInstance never puts "view_pager_position", and Bundle.getInt returns 0 when a key is
        // absent, so a slider made that way starts on the first page.
        mPosition = getArguments().getInt("view_pager_position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mProgressBar = root.findViewById(R.id.progress_bar);

        postInitToolbar();
        initNoResultLayout(root);
        initViewPager(root);
        initEmptyClickableLayer(root);
        initPrevButton(root);
        initNextButton(root);

        // Consuming the system window insets here stops them from being passed on to the pager's
        // page views.
        ViewCompat.setOnApplyWindowInsetsListener(mViewPager, (v, insets) -> insets.consumeSystemWindowInsets());

        if (getArguments() != null && getArguments().getBoolean("is_refresh_people", false)) {
            refreshPeople();
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // The download listener is cleared first, so a download that finishes late cannot call
        // updateAdapter on a fragment whose views are gone.
        mPresenter.setOnPeopleAroundProfilesDownloadListener(null);
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before the request code is checked, so it applies to every result, including those
        // passed on to the superclass.
        checkActivateAccountLayer();
        switch (requestCode) {
            // 15 is the request code used here when FrFilter is opened, from the toolbar button or
            // the empty view's footer button. An OK result starts a new search. Any other result
            // only redraws the pages and replays the selection for the current position.
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    refreshPeople();
                } else {
                    mAdapter.notifyDataSetChanged();
                    mOnPageChangeListener.onPageSelected(mPosition);
                }
                break;
            case 5:
                for (Fragment f : mAdapter.getAllDrawnFragments(mViewPager)) {
                    if (f instanceof FrPartnerProfileBase) {
                        FrPartnerProfileBase fr = (FrPartnerProfileBase) f;
                        updateRequestInterests(fr);
                    }
                }
                break;
            case 34: {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Fragment fr = mAdapter.getCurrentFragment(mViewPager);
                    // The position check keeps the current index inside the adapter before the
                    // result is passed on to the page fragment.
                    if (fr instanceof FrPartnerProfileBase && mPosition < mAdapter.getCount() && data != null) {
                        FrPartnerProfileBase frInstagram = (FrPartnerProfileBase) fr;
                        updateRequestInstagramPhotosSlider(data, frInstagram);
                    }
                }
                break;
            }
            case 35: {
                if (resultCode == Activity.RESULT_OK) {
                    // The token is saved through the presenter before the drawn profile pages are
                    // updated, so those pages can use it straight away.
                    String accessToken = data.getStringExtra("instagram_access_token");
                    if (accessToken != null) {
                        mPresenter.saveInstagramAccessToken(accessToken);
                        for (Fragment f : mAdapter.getAllDrawnFragments(mViewPager)) {
                            if (f instanceof FrPartnerProfileBase) {
                                FrPartnerProfileBase fr = (FrPartnerProfileBase) f;
                                updateRequestAuthorizeToInstagram(fr);
                            }
                        }
                        sendInstagramPhotos(Constants.InstagramConnectPropertyValue.USER);
                    }
                }
                break;
            }
            case 10:
            case 11: {
                for (Fragment f : mAdapter.getAllDrawnFragments(mViewPager)) {
                    if (f instanceof FrPartnerProfileBase) {
                        FrPartnerProfileBase fr = (FrPartnerProfileBase) f;
                        updateRequestAnswersQuestions(fr);
                    }
                }
                updateToolbarContextMenuWithCheck();
                break;
            }
            case 8: {
                Fragment fr = mAdapter.getCurrentFragment(mViewPager);
                if (resultCode == Activity.RESULT_OK) {
                    if (fr instanceof FrPartnerProfileBase) {
                        FrPartnerProfileBase frPartner = (FrPartnerProfileBase) fr;
                        frPartner.removeGiftItem();
                        updateRequestPartnerPhotoSlider(0, frPartner);
                    }
                } else {
                    // On a result that is not OK, the photo slider goes to the "photo_position"
                    // extra, or to 0 when no data comes back. For example, an extra of 3 moves the
                    // current page's slider to photo 3.
                    if (fr instanceof FrPartnerProfileBase &&  mPosition < mAdapter.getCount()) {
                        FrPartnerProfileBase frPartner = (FrPartnerProfileBase) fr;
                        int photoPosition = 0;
                        if (data != null) {
                            photoPosition = data.getIntExtra(
                                    "photo_position",
                                    0
                            );
                        }
                        updateRequestPartnerPhotoSlider(photoPosition, frPartner);
                    }
                }
                updateToolbarContextMenuWithCheck();
                break;
            }
            case 21: {
                Fragment fr = mAdapter.getCurrentFragment(mViewPager);
                if (fr instanceof FrPartnerProfileBase) {
                    FrPartnerProfileBase frSendGift = (FrPartnerProfileBase) fr;
                    if (resultCode == Activity.RESULT_OK) {
                        // The pending gift is sent only when the stored profile is VIP. Otherwise
                        // an OK result leaves the page unchanged.
                        if (Data.PROFILE.getIsVip()) {
                            frSendGift.sendPendingGift();
                            frSendGift.removeGiftItem();
                            frSendGift.updatePhotoContainer(0);
                        }
                    }
                }
                break;
            }
            case 20:{
                if (resultCode == Activity.RESULT_OK){
                    for (Fragment f: mAdapter.getAllDrawnFragments(mViewPager)){
                        if (f instanceof FrPartnerProfileBase){
                            FrPartnerProfileBase frProfile = (FrPartnerProfileBase) f;
                            updateRequestBuyVip(frProfile);
                        }
                    }
                }
                break;
            }
            case 26: {
                // Redraws the pages and replays the page-selected steps without changing
                // mPosition, so the toolbar and profile bar are rebuilt for the same profile.
                mAdapter.notifyDataSetChanged();
                mOnPageChangeListener.onPageSelected(mPosition);
            }
            break;
            case 36:
            case 44: {
                Fragment fr = mAdapter.getCurrentFragment(mViewPager);
                if (resultCode == Activity.RESULT_OK) {
                    ((FrPartnerProfileJustShe) fr).hideButtons();
                }
                break;
            }
            case 17: {
                Fragment frChat = mAdapter.getCurrentFragment(mViewPager);
                if (frChat instanceof FrPartnerProfileBase) {
                    FrPartnerProfileBase frPartnerProfile = (FrPartnerProfileBase) frChat;
                    updateRequestChat(frPartnerProfile);
                }
                break;
            }
            case 23: {
                Fragment frLike = mAdapter.getCurrentFragment(mViewPager);
                if (frLike instanceof FrPartnerProfileBase && resultCode == Activity.RESULT_OK) {
                    FrPartnerProfileBase frPartnerProfile = (FrPartnerProfileBase) frLike;
                    frPartnerProfile.performLike(true, true);
                }
                break;
            }
            default:
                // Request codes not handled above go to FrUserBase.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public PeopleAroundProfile getPeopleAroundProfile() {
        // Reads the shared list at mPosition without a bounds check. Callers in this class first
        // check isCurrentPagePeople, which keeps mPosition below the list size.
        return People.getPeopleAroundProfiles().get(mPosition);
    }

    @Override
    protected void updateProfileBlockButton() {
        Fragment fr = mAdapter.getCurrentFragment(mViewPager);
        if (fr instanceof FrPartnerProfileBase) {
            FrPartnerProfileBase frProfile = (FrPartnerProfileBase) fr;
            frProfile.updateBlockButton();
        }
    }

    /**
     * Hides the empty view and shows the progress bar while the first page is requested again.
     * setViewPagerVisibility is called with false so the empty view stays hidden until
     * updateAdapter runs.
     */
    private void refreshPeople() {
        mNoResultLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mPresenter.findPeopleAround(true);
        updateToolbar();
        updateProfileBar();
        setViewPagerVisibility(false);
    }

    /* Toolbar */

    private void postInitToolbar() {
        // The filter button or hamburger is set up only when the new search design is not
        // available. The badge is updated in both cases.
        if (!mPresenterBase.isNewTypeDesignSearchOfUserAvailable()) {
            if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW) {
                mToolbar.setMainButtonContainerVisibility(View.GONE);
                mToolbar.addButton(
                        R.drawable.ic_search_settings_white_24dp,
                        (Toolbar.OnImageClickListener) () -> openFragmentForResult(new FrFilter(), 15)
                );
            } else {
                mToolbar.reinitHamburger(getActivity());
            }
        }
        mToolbar.updateBadge();
    }

    /* No result layout */

    private void initNoResultLayout(View root) {
        mNoResultLayout = root.findViewById(R.id.no_result_layout);
        UiUtils.initEmptyView(mNoResultLayout, R.drawable.ic_no_result_people_nearby_112dp, R.string.empty_view_description_people_nearby);
        Button button = root.findViewById(R.id.footer_button);
        button.setText(R.string.footer_button_change_search_settings);
        // Opens the filter with the same request code 15, so a changed filter comes back through
        // onActivityResult and refreshes the list.
        button.setOnClickListener(v -> {
            openFragmentForResult(new FrFilter(), 15);
            checkDrawerItemFilter();
        });
    }

    /* ViewPager */

    private void initViewPager(final View root) {
        mAdapter = new AdPeopleNearbySlider(getChildFragmentManager());
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, including the calls made directly from initViewPager,
                // updateAdapter and onActivityResult, runs these steps in this order. mPosition
                // must be set before the profile lookups and the paging check that follow.
                hideKeyboard();
                mPosition = position;
                viewProfile();
                checkNextPeople();
                updateToolbar();
                updateProfileBar();
                setViewPagerVisibility(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager = root.findViewById(R.id.view_pager);
        mViewPager.setPageMargin(UiUtils.convertDpToPx(2));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // ViewPager fires onPageSelected only when setCurrentItem changes the item. At position 0
        // nothing changes, so the listener is called directly to set up the first page.
        if (mPosition != 0) {
            mViewPager.setCurrentItem(mPosition, false);
        } else {
            mOnPageChangeListener.onPageSelected(mPosition);
        }
        setViewPagerVisibility(true);
    }

    private void setViewPagerVisibility(boolean withNoResultLayoutCheck) {
        int adapterCount = mAdapter.getCount();
        // INVISIBLE keeps the pager in the layout while it has no pages. The empty view is
        // switched only when the caller asks for it.
        mViewPager.setVisibility(adapterCount > 0 ? View.VISIBLE : View.INVISIBLE);
        if (withNoResultLayoutCheck) {
            mNoResultLayout.setVisibility(adapterCount > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /* Methods */

    private void viewProfile() {
        // A view is recorded only when the current index points into the loaded profile list.
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()) {
            mPresenter.viewProfile(getPeopleAroundProfile(), Constants.SourcePropertyValue.PEOPLE_NEARBY);
        }
    }

    private void checkNextPeople() {
        int adapterCount = mAdapter.getCount();
        if (adapterCount > 0) {
            // Asks for the next page once the user reaches one of the last two pages. With 20
            // pages, position 18 triggers the request and position 17 does not.
            if (People.getPeopleAroundProfiles().hasNextPage() && mPosition >= adapterCount - 2) {
                mPresenter.findPeopleAround(false);
            }
        }
    }

    /* Toolbar */

    private void updateToolbar() {
        updateToolbarContextMenuWithCheck();
    }

    public void updateToolbarContextMenuWithCheck() {
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()) {
            updateToolbarContextMenu();
        } else {
            mToolbar.setContextMenuVisibility(View.GONE);
        }
    }

    /* Profile bar */

    private void updateProfileBar() {
        // One of two bars is used, chosen by isShowWinkFave. The bar that is shown is the one
        // hidden again when there is no profile page.
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()) {
            if (mPresenter.isShowWinkFave()) {
                mProfileBar.setVisibility(View.VISIBLE);
                setProfileBarWinkButtonState();
                setProfileBarFaveButtonState();
            } else {
                mProfileBarNoWinkFave.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPresenter.isShowWinkFave()) {
                mProfileBar.setVisibility(View.GONE);
            } else {
                mProfileBarNoWinkFave.setVisibility(View.GONE);
            }
        }
    }

    /* Load Data */

    public void updateAdapter(boolean profilesWereRemoved, boolean resetPosition) {
        // The empty view is set to visible here, but the onPageSelected run below calls
        // setViewPagerVisibility(true), which hides it again when the adapter has pages.
        mAdapter.notifyDataSetChanged();

        mNoResultLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        if (resetPosition) {
            mPosition = 0;
        } else {
            if (profilesWereRemoved) {
                // After profiles are removed, the index steps back 20 and stops at 0. For example,
                // 25 becomes 5, and 12 becomes 0.
                mPosition -= 20;
                if (mPosition < 0) {
                    mPosition = 0;
                }
            }
        }

        // setCurrentItem fires the page listener only when the item changes. When it does not, the
        // listener is called directly so the toolbar and bars still refresh.
        if (mViewPager.getCurrentItem() != mPosition) {
            mViewPager.setCurrentItem(mPosition, false);
        } else {
            mOnPageChangeListener.onPageSelected(mPosition);
        }
    }

    /* UI */

    private void initEmptyClickableLayer(View root) {
        ViewGroup vg = root.findViewById(R.id.empty_clickable_layer);
        // The layer is hidden in a posted task, so it stays in place until the view's message
        // queue runs that task.
        vg.post(() -> {
            vg.setVisibility(View.GONE);
        });
    }

    private void initPrevButton(View root) {
        ImageButton btnPrev = root.findViewById(R.id.profile_bar_prev);
        btnPrev.setVisibility(View.VISIBLE);
        // ViewPager clamps the index to the page range. Pressing previous on page 0 or next on the
        // last page leaves the page unchanged, and the listener does not fire.
        btnPrev.setOnClickListener(v -> mViewPager.setCurrentItem(mPosition - 1, true));
    }

    private void initNextButton(View root) {
        ImageButton btnNext = root.findViewById(R.id.profile_bar_next);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(v -> mViewPager.setCurrentItem(mPosition + 1, true));
    }

    /* Utils */

    private boolean isCurrentPagePeople() {
        PeopleAroundProfiles profilesPeopleAround = People.getPeopleAroundProfiles();
        // A position at or past the loaded list size is never a people page.
        return mPosition < profilesPeopleAround.size();
    }
}
