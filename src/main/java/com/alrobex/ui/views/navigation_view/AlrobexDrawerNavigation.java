/*
 * Runs the app's side drawer: it finds the drawer items in the activity layout, gives each
 * registered item one shared click listener, and waits until the drawer has finished closing
 * before it navigates. A click stores the item's view id in mCheckedId and closes the drawer; the
 * close callback then switches on that id to open the matching fragment, or a purchase screen for
 * non-VIP users in VIP sections, shows the next footer banner and clears the id. The checked state
 * moves by unchecking the first checked registered item and checking the new one, while a small
 * sparse-array history lets checkPreviousItem restore an earlier selection. It also keeps the
 * profile icon, indicator counters and subscribe button in step with Data.PROFILE and with upload
 * events from UploadPhotosService.
 */
package com.alrobex.ui.views.navigation_view;

import android.util.SparseArray;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dating.justshe.R;
import com.google.android.material.navigation.NavigationView;
import com.alrobex.App;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrImproveMatches;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.fragments.main.profile.settings.FrDatingSafetyGuide;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.listeners.DrawerListener;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.views.FooterBanner;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AlrobexDrawerNavigation extends BaseNavigation {

    /**
     * Ids of the sections that need VIP; a non-VIP click on one of them leaves the checked state
     * alone, but the close handler still sees the id and opens a purchase screen.
     */
    private static final int[] VIP_SECTIONS = {R.id.navigation_view_viewed_me, R.id.navigation_view_liked_me, R.id.navigation_view_faved_me};

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private DrawerItem mPeopleNearby;
    private Checkable mFilter;
    private DrawerItem mChatUsers;
    private DrawerItem mViewedMe;
    private DrawerItem mLikedMe;
    private DrawerItem mFavedMe;
    private DrawerItem mMyFaves;
    private DrawerItem mMyProfile;
    private DrawerItem mActivateSubscription;
    private DrawerItem mBoostProfile;
    private DrawerItem mQuickMatch;

    /**
     * History of checked items keyed from 1 upward: key 1 holds the current first-level item and
     * higher keys hold stacked items (subscription, boost) opened on top of it, so the newest
     * entry's key always equals size(), which setChecked and checkPreviousItem rely on.
     */
    private SparseArray<Checkable> mPreviousCheckedItems = new SparseArray<>();

    /**
     * Items that receive the shared click listener and that uncheckOldAndCheckNew scans; an item
     * left out of this list gets no click listener here and is never unchecked by that method.
     */
    private List<Checkable> mDrawerItems = new ArrayList<>();

    /**
     * Reference taken from Data.PROFILE when the navigation is built; the VIP checks and the
     * profile icon code read it.
     */
    private Profile mProfile = Data.PROFILE;

    /**
     * View id of the last clicked item, acted on once the drawer has closed; 0 means nothing is
     * pending, and the close handler resets it to 0 after acting.
     */
    private int mCheckedId;

    private FooterBanner mFooterBanner;
    private DailyMatchesItem mDailyMatchesItem;
    /**
     * Set when the footer's add-photos action routes to the profile screen, so that screen opens
     * in its add-photos mode; cleared right after that fragment is opened.
     */
    private boolean mAddPhotos = false;
    /**
     * Becomes true on any finished upload reported to the listener from
     * subscribeToPhotosUploading, main photo or not, and nothing here resets it.
     */
    private boolean mIsUploadedPhotos;

    AcMainBase mAcMain;
    private PresenterBase mPresenter;

    /**
     * All view lookups happen during construction, so the activity must already hold drawer_layout
     * and navigation_view in its content view.
     */
    public AlrobexDrawerNavigation(AcMainBase acMain, PresenterBase presenter) {
        this.mAcMain = acMain;
        this.mPresenter = presenter;
        initNavigation();
    }

    private void initNavigation() {
        mDrawerLayout = mAcMain.findViewById(R.id.drawer_layout);
        mNavigationView = mAcMain.findViewById(R.id.navigation_view);
        // Top padding equal to the status bar height keeps the drawer content below the status
        // bar.
        mNavigationView.setPadding(0, UiUtils.getStatusBarHeight(mAcMain), 0, 0);

        // Must run before the listener below can fire, because the open, close and click handlers
        // all use mDailyMatchesItem; it also makes daily matches the first entry in mDrawerItems.
        initDailyMatches();
        addDrawerListener(new DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mAcMain.hideKeyboard();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The daily-matches item rotates only while the drawer is fully open and stops
                // again on close.
                mDailyMatchesItem.startRotation();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDailyMatchesItem.stopRotation();
                // Unlocks the drawer that the click listener locked, so the user cannot reopen it
                // while a navigation is pending.
                enableDrawer(true);
                // Navigation runs here, after the close animation, not in the click itself; a
                // click on an already checked item leaves the id at 0, so nothing opens.
                if (mCheckedId != 0) {
                    PresenterBase presenter = mAcMain.getPresenter();
                    switch (mCheckedId) {
                        case R.id.item_drawer_search_settings:
                            // Sections that become the new root call closeFragmentsBefore first,
                            // while the subscription and boost screens below open with
                            // openFragmentSingleForResult on top of the current screen.
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(new FrFilter(), 15);
                            break;
                        case R.id.navigation_view_activate_subscription: {
                            Constants.SubPurchasePropertyValue value = Constants.SubPurchasePropertyValue.MENU;
                            // The presenter flag picks FrSubscribe or whatever fragment
                            // SystemUtils.getPurchaseFragment returns, both tagged with the MENU
                            // source value.
                            mAcMain.openFragmentSingleForResult(presenter.isShowVipFromMenu()
                                    ? FrSubscribe.getInstance(value)
                                    : SystemUtils.getPurchaseFragment(presenter, value), 20);
                            break;
                        }
                        case R.id.navigation_view_boost_profile:
                            mAcMain.openFragmentSingleForResult(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.DASHBOARD), 20);
                            break;
                        case R.id.navigation_view_chats:
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(new FrChatUsers(), 26);
                            break;
                        case R.id.navigation_view_daily_matches:
                            mAcMain.closeFragmentsBefore();
                            // Passes the profile the drawer item currently shows, so the fragment
                            // starts on that same profile.
                            mAcMain.openFragmentForResultRoot(FrDailyMatches.getInstance(mDailyMatchesItem.getCurrentProfile()), 26);
                            break;
                        case R.id.navigation_view_faved_me:
                            if (mProfile.getIsVip()) {
                                mAcMain.closeFragmentsBefore();
                                mAcMain.openFragmentForResultRoot(FrFavedMe.getInstance(true), 26);
                            } else {
                                // Non-VIP users are sent to the purchase screen instead
                                mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(presenter, 3, R.id
                                        .navigation_view_faved_me, Constants.SubPurchasePropertyValue.FAVED_ME));
                            }
                            break;
                        case R.id.navigation_view_liked_me:
                            if (mProfile.getIsVip()) {
                                mAcMain.closeFragmentsBefore();
                                mAcMain.openFragmentForResultRoot(new FrLikedMe(), 26);
                            } else {
                                // As with faved-me, a non-VIP user gets a purchase screen tagged
                                // with the liked-me source instead of the list.
                                mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(presenter, 3, R.id
                                        .navigation_view_liked_me, Constants.SubPurchasePropertyValue.LIKED_ME));
                            }
                            break;
                        case R.id.navigation_view_matches:
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(new FrQuickMatch(), 26);
                            break;
                        case R.id.navigation_view_my_faves:
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(FrMyFaves.getInstance(true), 26);
                            break;
                        case R.id.navigation_view_my_profile:
                            mAcMain.closeFragmentsBefore();
                            // The presenter flag chooses the dashboard or the plain profile
                            // screen, and mAddPhotos is passed in and then cleared, so a later
                            // ordinary click opens the profile without the add-photos mode.
                            if (mPresenter.isShowProfileDashboard()) {
                                mAcMain.openFragmentForResultRootWithoutDelay(FrMyProfileDashboard.Companion.newInstance(mAddPhotos), 15);
                            } else {
                                mAcMain.openFragmentForResultRootWithoutDelay(FrMyProfile.Companion.newInstance(mAddPhotos), 15);
                            }
                            mAddPhotos = false;
                            break;
                        //People nearby
                        case R.id.navigation_view_people:
                            // People nearby only logs an analytics event and closes the fragments
                            // above it; no new fragment is opened.
                            AnalyticsUtils.sendPeopleNearbyView();
                            mAcMain.closeFragmentsBefore();
                            break;
                        case R.id.navigation_view_viewed_me:
                            if (mProfile.getIsVip()) {
                                mAcMain.closeFragmentsBefore();
                                mAcMain.openFragmentForResultRoot(new FrViewedMe(), 26);
                            } else {
                                mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(presenter, 2, R.id.navigation_view_viewed_me,
                                        Constants.SubPurchasePropertyValue.VIEWED_ME));
                            }
                            break;
                        default:
                            break;
                    }
                    // The banner moves on after every handled id, including the non-VIP redirects
                    // to purchase screens.
                    mFooterBanner.showNextBanner();
                    mCheckedId = 0;
                }
            }
        });

        mQuickMatch = mNavigationView.findViewById(R.id.navigation_view_matches);
        mPeopleNearby = mNavigationView.findViewById(R.id.navigation_view_people);
        // People nearby is the item checked when the drawer is first built, but it is not yet
        // recorded in mPreviousCheckedItems.
        mPeopleNearby.setChecked(true);
        mDrawerItems.add(mPeopleNearby);

        // The filter is looked up inside the people-nearby item, not in the navigation view as a
        // whole.
        mFilter = mPeopleNearby.findViewById(R.id.item_drawer_search_settings);
        mDrawerItems.add(mFilter);

        mChatUsers = mNavigationView.findViewById(R.id.navigation_view_chats);
        mViewedMe = mNavigationView.findViewById(R.id.navigation_view_viewed_me);
        mLikedMe = mNavigationView.findViewById(R.id.navigation_view_liked_me);
        mFavedMe = mNavigationView.findViewById(R.id.navigation_view_faved_me);
        mMyFaves = mNavigationView.findViewById(R.id.navigation_view_my_faves);
        mMyProfile = mNavigationView.findViewById(R.id.navigation_view_my_profile);
        mActivateSubscription = mNavigationView.findViewById(R.id.navigation_view_activate_subscription);
        // For non-VIP users the subscription badge shows the stored unread count for this profile
        // id; VIP users keep whatever the layout starts with.
        if (!Data.PROFILE.getIsVip()) {
            int unreadCount = App.getAppComponent().getDefaultPreferences().getActivateSubscriptionUnreadCount(Data.PROFILE.getId());
            mActivateSubscription.setIndicatorCount(unreadCount);
        }
        mBoostProfile = mNavigationView.findViewById(R.id.navigation_view_boost_profile);

        mDrawerItems.add(mActivateSubscription);

        mDrawerItems.add(mQuickMatch);
        mDrawerItems.add(mChatUsers);
        mDrawerItems.add(mViewedMe);
        mDrawerItems.add(mLikedMe);
        // Faved-me and my-faves are shown and made clickable only for the Alrobex flavor or when
        // wink/fave is on. Otherwise they get no click listener.
        if (FlavorUtils.isAlrobexFlavor() || mPresenter.isShowWinkFave()) {
            mFavedMe.setVisibility(View.VISIBLE);
            mMyFaves.setVisibility(View.VISIBLE);
            mDrawerItems.add(mFavedMe);
            mDrawerItems.add(mMyFaves);
        }
        mDrawerItems.add(mMyProfile);
        // Boost profile is shown and registered only for the Alrobex flavor, so in other flavors
        // it gets no click listener.
        if (FlavorUtils.isAlrobexFlavor()) {
            mBoostProfile.setVisibility(View.VISIBLE);
            mDrawerItems.add(mBoostProfile);
        }
        // Clicking an unchecked item locks the drawer, may check the item, stores its id and
        // closes the drawer, so the close handler opens the screen; clicking an already checked
        // item only closes the drawer, apart from the daily-matches case below.
        View.OnClickListener listener = v -> {
            Checkable item = (Checkable) v;
            if (!item.isChecked()) {
                enableDrawer(false);
                // A non-VIP click on a VIP section skips the check change but still stores the id,
                // so the close handler shows the purchase screen while the drawer keeps the old
                // selection.
                if (mProfile.getIsVip() || !isVipSection(v.getId())) {
                    // Subscription and boost are never checked from a click; the subscription
                    // click instead clears its stored unread count and badge and asks the activity
                    // to refresh its own badge.
                    if (item != mActivateSubscription && item != mBoostProfile) {
                        setChecked(item);
                    } else if (item == mActivateSubscription) {
                        App.getAppComponent().getDefaultPreferences().resetActivateSubscriptionUnreadCount(Data.PROFILE.getId());
                        mActivateSubscription.setIndicatorCount(0);
                        mAcMain.updateBadge();
                    }
                }
                mCheckedId = v.getId();
            } else if (v.getId() == R.id.navigation_view_daily_matches && mDailyMatchesItem.size() > 0 && mAcMain.getCurrentFragment() instanceof FrDailyMatches) {
                enableDrawer(false);
                FrDailyMatches currentFragment = (FrDailyMatches) mAcMain.getCurrentFragment();
                // The fragment is updated only when its profile differs from the one the drawer
                // item shows.
                if (!mDailyMatchesItem.getCurrentProfile().equals(currentFragment.getCurrentProfile())) {
                    currentFragment.setCurrentProfile(mDailyMatchesItem.getCurrentProfile());
                }
            }
            closeDrawer();
        };

        for (Checkable item : mDrawerItems) {
            ((View) item).setOnClickListener(listener);
        }
        // Syncs the initial counters, icon and subscribe button; the footer banner is set up last,
        // and the close handler uses it only after a later click.
        updateNotificationsCounters();
        refreshMyInfo();
        updateSubscribeButton();
        initFooterBanner();
    }

    /**
     * Linear search over the three VIP ids.
     */
    private boolean isVipSection(int id) {
        for (int view : VIP_SECTIONS) {
            if (view == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkPeopleNearby() {
        // Like the other check methods below, this goes through setChecked, so the history in
        // mPreviousCheckedItems is updated too.
        setChecked(mPeopleNearby);
    }

    @Override
    public void checkDrawerItemFilter() {
        setChecked(mFilter);
    }

    @Override
    public void checkViewedMe() {
        setChecked(mViewedMe);
    }

    @Override
    public void checkFavedMe() {
        setChecked(mFavedMe);
    }

    @Override
    public void checkLikedMe() {
        setChecked(mLikedMe);
    }

    @Override
    public void checkChatUsers() {
        setChecked(mChatUsers);
    }

    @Override
    public void checkDailyMatches() {
        setChecked(mDailyMatchesItem);
    }

    @Override
    public void checkActivateSubscription() {
        setChecked(mActivateSubscription);
    }

    @Override
    public void checkBoostProfile() {
        setChecked(mBoostProfile);
    }

    @Override
    public void checkMyProfile() {
        setChecked(mMyProfile);
    }

    @Override
    public void refreshDailyMatches() {
        mDailyMatchesItem.refreshDailyMatches();
    }

    @Override
    public void refreshMyInfo() {
        // While an upload is running, the icon is left to the upload listener; otherwise any
        // pending duplicate counts show a dialog before the icon is set from the main photo.
        if (UploadPhotosService.isPhotosUploading()) {
            subscribeToPhotosUploading();
        } else {
            // Example: a duplicate count of 2 shows the plural duplicate message, and a count of 1
            // shows the singular one.
            int duplicateCount = UploadPhotosService.getDuplicatesCount();
            if (duplicateCount > 0) {
                showDuplicatedPhotosDialog(duplicateCount);
                // Puts the placeholder icon for the user's sex in place; the main-photo check
                // below then sets the icon again.
                ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
            }

            int duplicateModeratedCount = UploadPhotosService.getModeratedDuplicatesCount();
            if (duplicateModeratedCount > 0) {
                showDuplicatedModeratedPhotosDialog(duplicateModeratedCount);
                ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
            }

            PhotosEdge mainPhotosEdge = mProfile.getPhotos().getMainPhotosEdge();
            // A missing main edge, node, preview or preview URL gives the placeholder face for the
            // profile's sex instead of a photo.
            if (mainPhotosEdge == null || mainPhotosEdge.getNode() == null || mainPhotosEdge.getNode().getPhotoPreview() == null || mainPhotosEdge.getNode().getPhotoPreview().getUrl() == null) {
                ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
            } else {
                ImageUtils.setCircleImageForUserFace(mProfile.getPhotos().getMainPhotosEdge().getNode().getPhotoPreview().getUrl(), mMyProfile.getIcon(), mProfile.getSex());
            }
        }
    }

    @Override
    public void subscribeToPhotosUploading() {
        // Each call registers a further listener with the service; every callback except a
        // non-main upload refreshes the profile icon through tryToSetMainPhoto.
        UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
            @Override
            public void photoUploaded(String photoPath, PhotosNode photosNode, boolean isMain) {
                if (isMain) {
                    tryToSetMainPhoto();
                }
                // Marked for every finished upload, main photo or not.
                mIsUploadedPhotos = true;
            }

            @Override
            public void photoDuplicated(int countDuplicate) {
                showDuplicatedPhotosDialog(countDuplicate);
                tryToSetMainPhoto();
            }

            @Override
            public void photoDeletedByError() {
                tryToSetMainPhoto();
            }

            @Override
            public void photoDuplicatedModerated(int countDuplicateModerated) {
                showDuplicatedModeratedPhotosDialog(countDuplicateModerated);
                tryToSetMainPhoto();
            }
        });
    }

    @Override
    public DailyMatchesItem getDailyMatchesItem() {
        return mDailyMatchesItem;
    }

    @Override
    public FooterBanner getFooterBanner() {
        return mFooterBanner;
    }

    @Override
    public void checkPreviousItem() {
        // Example: history {1: A, 2: subscription} has size 2, so key 2 is removed and A at key 1
        // is checked again; with only {1: A}, A is checked again and the history is unchanged;
        // with an empty history get(1) is null and nothing changes.
        Checkable item = null;
        if (mPreviousCheckedItems.size() > 1) {
            mPreviousCheckedItems.remove(mPreviousCheckedItems.size());
            item = mPreviousCheckedItems.get(mPreviousCheckedItems.size());
        } else {
            item = mPreviousCheckedItems.get(1);
        }
        if (item != null) {
            uncheckOldAndCheckNew(item);
        }
    }

    @Override
    public boolean isUploadedPhotos() {
        return mIsUploadedPhotos;
    }

    @Override
    public void enableDrawer(boolean isEnable) {
        // Disabling locks the drawer closed so it cannot be swiped open; enabling unlocks it.
        mDrawerLayout.setDrawerLockMode(!isEnable
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void closeDrawer(DrawerListener drawerListener) {
        // One-shot listener: it forwards the first close event and then removes itself, so the
        // caller's callback runs only once.
        mDrawerLayout.addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerListener.onDrawerClosed(drawerView);
                mDrawerLayout.removeDrawerListener(this);
            }
        });
        closeDrawer();
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void addDrawerListener(DrawerListener drawerListener) {
        mDrawerLayout.addDrawerListener(drawerListener);
    }

    @Override
    public void updateSubscribeButton() {
        // The subscribe item is hidden for VIP profiles and shown otherwise.
        mActivateSubscription.setVisibility(mProfile.getIsVip() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateNotificationsCounters() {
        // Quick match and liked-me both show the new photo likes count.
        mQuickMatch.setIndicatorCount(Data.PROFILE.getCounters().newPhotoLikesCount);
        mChatUsers.setIndicatorCount(Data.PROFILE.getCounters().newMessagesCount);
        mViewedMe.setIndicatorCount(Data.PROFILE.getCounters().newGuestsCount);
        mLikedMe.setIndicatorCount(Data.PROFILE.getCounters().newPhotoLikesCount);
        mFavedMe.setIndicatorCount(Data.PROFILE.getCounters().newFavAddCount);
    }

    /**
     * Example: with history {1: A, 2: subscription, 3: boost}, checking first-level B puts B at
     * key 1, then the loop removes keys 3 and 2, leaving {1: B}; checking a stackable item instead
     * appends it at key size()+1; null matches neither group, so it only unchecks and leaves the
     * history as it is.
     */
    private void setChecked(Checkable item) {
        uncheckOldAndCheckNew(item);
        if (isFirstLevel(item)) {
            mPreviousCheckedItems.put(1, item);
            while (mPreviousCheckedItems.size() > 1) {
                mPreviousCheckedItems.remove(mPreviousCheckedItems.size());
            }
        } else if (isStackableLevel(item)) {
            mPreviousCheckedItems.put(mPreviousCheckedItems.size() + 1, item);
        }
    }

    /**
     * Items that replace the whole history when checked.
     */
    private boolean isFirstLevel(Checkable item) {
        return item == mPeopleNearby || item == mChatUsers || item == mViewedMe || item == mLikedMe
                || item == mFavedMe || item == mMyFaves || item == mMyProfile || item == mFilter
                || item == mDailyMatchesItem || item == mQuickMatch;
    }

    /**
     * Items stacked on top of the current first-level item, so checkPreviousItem can step back
     * from them.
     */
    private boolean isStackableLevel(Checkable item) {
        return item == mActivateSubscription || item == mBoostProfile;
    }

    /**
     * Only the first checked item found is unchecked, so this relies on at most one registered
     * item being checked at a time; a null argument just clears the selection.
     */
    private void uncheckOldAndCheckNew(Checkable newVisibleFragmentItem) {
        for (Checkable item : mDrawerItems) {
            if (item.isChecked()) {
                item.setChecked(false);
                break;
            }
        }
        if (newVisibleFragmentItem != null) {
            newVisibleFragmentItem.setChecked(true);
        }
    }

    private void initFooterBanner() {
        mFooterBanner = mNavigationView.findViewById(R.id.navigation_footer_banner);
        mFooterBanner.setNavigation(this);
        // When a profile screen is already shown, its add-photos dialog opens at once; otherwise
        // the profile item is checked and the same pending id as a normal click is set, with
        // mAddPhotos so the close handler opens the profile in add-photos mode.
        mFooterBanner.setAddPhotosClickListener(view -> {
            if (mAcMain.getCurrentFragment() instanceof FrMyProfile) {
                ((FrMyProfile) mAcMain.getCurrentFragment()).showAddPhotosDialog();
            } else if (mAcMain.getCurrentFragment() instanceof FrMyProfileDashboard) {
                ((FrMyProfileDashboard) mAcMain.getCurrentFragment()).showAddPhotosDialog();
            } else {
                setChecked(mMyProfile);
                mCheckedId = R.id.navigation_view_my_profile;
                mAddPhotos = true;
            }
            closeDrawer();
        });
        // The boost screen opens from a one-shot close listener instead of through mCheckedId, so
        // the main close handler finds nothing pending for this click.
        mFooterBanner.setBannerBoostClickListener(view -> {
            if (mAcMain.getCurrentFragment() instanceof FrBoostProfile) {
                closeDrawer();
            } else {
                closeDrawer(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        mAcMain.openFragmentSingle(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.BANNER));
                    }
                });
            }
        });
        mFooterBanner.setImproveMatchesClickListener(view -> {
            if (mAcMain.getCurrentFragment() instanceof FrImproveMatches) {
                closeDrawer();
            } else {
                // Clears the checked item, since the improve-matches screen has no drawer entry of
                // its own.
                setChecked(null);
                closeDrawer(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        mAcMain.closeFragmentsBefore();
                        mAcMain.openFragment(new FrImproveMatches(), false);
                    }
                });
            }
        });
        mFooterBanner.setSafetyGuideClickListener(view -> {
            if (mAcMain.getCurrentFragment() instanceof FrDatingSafetyGuide) {
                closeDrawer();
            } else {
                // Same pattern as improve matches: clear the selection, then after the close drop
                // the fragments above and open the safety guide.
                setChecked(null);
                closeDrawer(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        mAcMain.closeFragmentsBefore();
                        mAcMain.openFragment(new FrDatingSafetyGuide(), false);
                    }
                });
            }
        });
    }

    private void initDailyMatches() {
        // The daily-matches view is found and registered before the other items, making it the
        // first entry in mDrawerItems.
        mDailyMatchesItem = mNavigationView.findViewById(R.id.navigation_view_daily_matches);
        mDrawerItems.add(mDailyMatchesItem);
    }

    /**
     * Refreshes the profile icon after upload events: placeholder by sex when the main edge, node
     * or preview is missing, otherwise the preview URL.
     */
    private void tryToSetMainPhoto() {
        PhotosEdge mainPhotosEdge = mProfile.getPhotos().getMainPhotosEdge();
        if (mainPhotosEdge == null || mainPhotosEdge.getNode() == null || mainPhotosEdge.getNode().getPhotoPreview() == null) {
            ImageUtils.setCircleImageForUserFace(null, mMyProfile.getIcon(), mProfile.getSex());
        } else {
            ImageUtils.setCircleImageForUserFace(mainPhotosEdge.getNode().getPhotoPreview().getUrl(), mMyProfile.getIcon(), mProfile.getSex());
        }
    }

    /**
     * Count 1 shows the singular moderated-duplicate message, counts above 1 the plural one, and 0
     * or below shows nothing.
     */
    private void showDuplicatedModeratedPhotosDialog(int countModeratedDuplicated) {
        if (countModeratedDuplicated == 1) {
            mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photo_duplicated_moderated));
        } else if (countModeratedDuplicated > 1) {
            mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photos_duplicated_moderated));
        }
    }

    /**
     * Count 1 shows the singular duplicate message, counts above 1 the plural one, and 0 or below
     * shows nothing.
     */
    private void showDuplicatedPhotosDialog(int countDuplicated) {
        if (countDuplicated == 1) {
            mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photo_duplicated));
        } else if (countDuplicated > 1) {
            mAcMain.showErrorMessageDialog(mAcMain.getString(R.string.my_profile_photos_duplicated));
        }
    }
}
