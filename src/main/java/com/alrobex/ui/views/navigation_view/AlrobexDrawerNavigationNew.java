/*
 * Runs the app's side navigation drawer: it finds the drawer views in the host activity, gives
 * every menu item one shared click listener, and opens screens only once the drawer has finished
 * closing. A click stores the item's view id in mCheckedId and closes the drawer; the
 * onDrawerClosed callback then switches on that id to open the matching fragment, advances the
 * footer banner and clears the id. Highlighting goes through setChecked, which also keeps a small
 * 1-based history in mPreviousCheckedItems for checkPreviousItem. Profile counters, the profile
 * name and photo, and upload-service events feed the item badges and the avatar.
 */
package com.alrobex.ui.views.navigation_view;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dating.justshe.R;
import com.google.android.material.navigation.NavigationView;
import com.alrobex.App;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrImproveMatches;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.matches.FrMatchesDrawerNavigation;
import com.alrobex.fragments.main.notifications.FrNotifications;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.fragments.main.profile.settings.FrDatingSafetyGuide;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.listeners.DrawerListener;
import com.alrobex.models.Counters;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.views.FooterBannerNew;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AlrobexDrawerNavigationNew extends BaseNavigation {

    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;

    /**
     * Drawer items looked up in initNavigation; mFilter is found inside the mPeople view rather
     * than the NavigationView.
     */
    private DrawerItemNew mPeople;
    private Checkable mFilter;
    private DrawerItemNew mChatUsers;
    private DrawerItemNew mNotifications;
    private DrawerItemNew mMatches;
    private MyProfileItem mMyProfile;
    private DrawerItemNew mActivateSubscription;

    private PresenterBase mPresenter;

    /**
     * Items that get the shared click listener and that uncheckOldAndCheckNew scans; mBoostProfile
     * is only added in the alrobex flavor.
     */
    private List<Checkable> mDrawerItems;

    /**
     * Set to true when the upload listener reports any uploaded photo, main or not; it is not
     * reset in this class.
     */
    private boolean mIsUploadedPhotos;
    private FooterBannerNew mFooterBanner;
    private DrawerItemNew mBoostProfile;

    /**
     * View id of the item clicked while the drawer was open; 0 means nothing is pending, so a
     * close without a click opens nothing.
     */
    private int mCheckedId;

    AcMainBase mAcMain;
    private Profile mProfile;
    /**
     * History keyed 1..n: key 1 holds the last first-level item and higher keys hold stacked
     * purchase items. checkPreviousItem depends on the keys staying contiguous so that size()
     * equals the highest key.
     */
    private SparseArray<Checkable> mPreviousCheckedItems;

    /**
     * Both collections must exist before initNavigation, because it fills mDrawerItems and
     * setChecked writes to mPreviousCheckedItems; the profile is read from Data.PROFILE once here.
     */
    public AlrobexDrawerNavigationNew(final AcMainBase acMain,
                                        final PresenterBase presenter) {
        mPreviousCheckedItems = new SparseArray<>();

        mDrawerItems = new ArrayList<>();
        mProfile = Data.PROFILE;
        mAcMain = acMain;
        mPresenter = presenter;

        initNavigation();
    }

    /**
     * One-shot flag passed to the profile screen the next time it opens from onDrawerClosed; the
     * footer banner sets it and the profile case clears it.
     */
    private boolean mAddPhotos = false;

    private void initNavigation() {
        mDrawerLayout = mAcMain.findViewById(R.id.drawer_layout);
        mNavigationView = mAcMain.findViewById(R.id.navigation_view);

        // NOTE: offset content below the status bar
        mNavigationView.setPadding(0, UiUtils.getStatusBarHeight(mAcMain), 0, 0);

        // NOTE: drawer event listener
        addDrawerListener(new DrawerListener() {
            // Hides the keyboard as soon as the drawer starts moving, on every slide event.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mAcMain.hideKeyboard();
            }

            // Unlocks the drawer that the item click locked, then acts only if a click left an id
            // behind.
            @Override
            public void onDrawerClosed(View drawerView) {
                enableDrawer(true);

                if (mCheckedId != 0) {
                    PresenterBase presenter = mAcMain.getPresenter();

                    // Root screens call closeFragmentsBefore and then open with
                    // openFragmentForResultRoot; purchase screens open on top with
                    // openFragmentSingle(ForResult) and leave the current stack as it is.
                    switch (mCheckedId) {
                        case R.id.navigation_view_matches:
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(FrMatchesDrawerNavigation.Companion.newInstance(false),
                                    26);

                            break;

                        case R.id.item_drawer_search_settings:
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(new FrFilter(),
                                    15);

                            break;

                        case R.id.navigation_view_chats:
                            mAcMain.closeFragmentsBefore();
                            mAcMain.openFragmentForResultRoot(new FrChatUsers(),
                                    26);

                            break;

                        // The presenter picks the dashboard or the plain profile screen; both get
                        // mAddPhotos, which is cleared straight after so only this one opening
                        // sees it.
                        case R.id.navigation_view_my_profile:
                            mAcMain.closeFragmentsBefore();

                            if (mPresenter.isShowProfileDashboard()) {
                                mAcMain.openFragmentForResultRootWithoutDelay(
                                        FrMyProfileDashboard.Companion.newInstance(mAddPhotos),
                                        15);
                            } else {
                                mAcMain.openFragmentForResultRootWithoutDelay(
                                        FrMyProfile.Companion.newInstance(mAddPhotos),
                                        15);
                            }

                            mAddPhotos = false;

                            break;

                        // No fragment is opened for this item; the case only logs the view and
                        // calls closeFragmentsBefore.
                        case R.id.navigation_view_people:
                            AnalyticsUtils.sendPeopleNearbyView();
                            mAcMain.closeFragmentsBefore();
                            break;

                        // Non-VIP users get a purchase screen tagged with the notifications id
                        // instead; the click handler also left the item unchecked for them.
                        case R.id.navigation_view_notifications:
                            if (mProfile.getIsVip()) {
                                mAcMain.closeFragmentsBefore();
                                mAcMain.openFragmentForResultRoot(FrNotifications.Companion.newInstance(0),
                                        26);
                            } else {
                                mAcMain.openFragmentSingle(SystemUtils.getPurchaseFragment(
                                        presenter,
                                        2,
                                        R.id.navigation_view_notifications,
                                        Constants.SubPurchasePropertyValue.NOTIFICATIONS
                                ));
                            }

                            break;

                        // The presenter chooses between the subscribe screen and the generic
                        // purchase fragment, and both are tagged with the MENU property.
                        case R.id.navigation_view_activate_subscription:
                            Constants.SubPurchasePropertyValue activateSubscriptionTitle = Constants.SubPurchasePropertyValue.MENU;
                            mAcMain.openFragmentSingleForResult(presenter.isShowVipFromMenu()
                                            ? FrSubscribe.getInstance(activateSubscriptionTitle)
                                            : SystemUtils.getPurchaseFragment(presenter,
                                            activateSubscriptionTitle),
                                    20);

                            break;
                        case R.id.navigation_view_boost_profile:
                            mAcMain.openFragmentSingleForResult(
                                    FrBoostProfile.getInstance(
                                            Constants.BoostPurchasePropertyValue.DASHBOARD
                                    ), 20
                            );
                            break;
                    }

                    // Runs only after a click-driven close, because the whole block is guarded by
                    // mCheckedId != 0.
                    mFooterBanner.showNextBanner();

                    // Clearing the id means a later close made by a swipe or back press repeats
                    // nothing.
                    mCheckedId = 0;
                }
            }
        });

        // NOTE: drawer navigation items
        mMatches = mNavigationView.findViewById(R.id.navigation_view_matches);
        // People starts as the only checked item, which uncheckOldAndCheckNew relies on when it
        // stops at the first checked item it finds.
        mPeople = mNavigationView.findViewById(R.id.navigation_view_people);
        mPeople.setChecked(true);
        mDrawerItems.add(mPeople);

        mFilter = mPeople.findViewById(R.id.item_drawer_search_settings);
        mDrawerItems.add(mFilter);

        mChatUsers = mNavigationView.findViewById(R.id.navigation_view_chats);
        mNotifications = mNavigationView.findViewById(R.id.navigation_view_notifications);
        mMyProfile = mNavigationView.findViewById(R.id.navigation_view_my_profile);
        mActivateSubscription = mNavigationView.findViewById(R.id.navigation_view_activate_subscription);

        // For non-VIP users the unread badge on the subscription item is restored from
        // preferences, keyed by the profile id.
        if (!Data.PROFILE.getIsVip()) {
            int activateSubscriptionUnreadCount = App.getAppComponent().getDefaultPreferences()
                    .getActivateSubscriptionUnreadCount(Data.PROFILE.getId());

            mActivateSubscription.setIndicatorCount(activateSubscriptionUnreadCount);
        }
        mBoostProfile = mNavigationView.findViewById(R.id.navigation_view_boost_profile);
        mDrawerItems.add(mActivateSubscription);
        mDrawerItems.add(mMatches);
        mDrawerItems.add(mChatUsers);
        mDrawerItems.add(mNotifications);
        mDrawerItems.add(mMyProfile);
        // Outside the alrobex flavor the boost item keeps its default visibility and never joins
        // mDrawerItems, so it gets no click listener.
        if (FlavorUtils.isAlrobexFlavor()) {
            mBoostProfile.setVisibility(View.VISIBLE);
            mDrawerItems.add(mBoostProfile);
        }

        // NOTE: items listener
        View.OnClickListener onDrawerItemClick = view -> {
            Checkable checkable = (Checkable) view;

            if (!checkable.isChecked()) {
                // NOTE: disabling drawer layout
                enableDrawer(false);

                if (mProfile.getIsVip() || view.getId() != R.id.navigation_view_notifications) {
                    if (checkable == mActivateSubscription || checkable == mBoostProfile) {
                        if (checkable == mActivateSubscription) {
                            // Opening the subscription item counts as reading it: the stored
                            // unread count, the item badge and the activity badge are all reset.
                            App.getAppComponent().getDefaultPreferences()
                                    .resetActivateSubscriptionUnreadCount(Data.PROFILE.getId());

                            mActivateSubscription.setIndicatorCount(0);
                            mAcMain.updateBadge();
                        }
                    } else {
                        setChecked(checkable);
                    }
                }

                // NOTE: specify workflow for next cases
                mCheckedId = view.getId();
            }

            // NOTE: closing drawer layout
            closeDrawer();
        };

        for (Checkable checkable : mDrawerItems) {
            ((View) checkable).setOnClickListener(onDrawerItemClick);
        }

        // Fills in the initial badges, avatar and subscribe-button visibility; the banner is set
        // up last, before any close can reach mFooterBanner.showNextBanner.
        updateNotificationsCounters();
        refreshMyInfo();
        updateSubscribeButton();
        initFooterBanner();
    }

    /**
     * Lets the activity match the highlight to the screen it shows; like the methods below it goes
     * through setChecked, so the history is updated as well.
     */
    @Override
    public void checkPeopleNearby() {
        setChecked(mPeople);
    }

    @Override
    public void checkMatches() {
        setChecked(mMatches);
    }

    @Override
    public void checkDrawerItemFilter() {
        setChecked(mFilter);
    }

    @Override
    public void checkNotifications() {
        setChecked(mNotifications);
    }

    @Override
    public void checkChatUsers() {
        setChecked(mChatUsers);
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

    /**
     * While an upload is running, subscribes so the avatar updates later. Otherwise it reports any
     * duplicate photos and then shows the main photo preview, or the null-url image when any link
     * in the chain is missing.
     */
    @Override
    public void refreshMyInfo() {
        mMyProfile.updateFirstName();

        if (UploadPhotosService.isPhotosUploading()) {
            subscribeToPhotosUploading();
        } else {
            int duplicatesCount = UploadPhotosService.getDuplicatesCount();
            if (duplicatesCount > 0) {
                showDuplicatedPhotosDialog(duplicatesCount);
                ImageUtils.setCircleImageForUserFace(null, mMyProfile.getPhoto(), mProfile.getSex());
            }

            int moderatedDuplicatesCount = UploadPhotosService.getModeratedDuplicatesCount();
            if (moderatedDuplicatesCount > 0) {
                showDuplicatedModeratedPhotosDialog(moderatedDuplicatesCount);
                ImageUtils.setCircleImageForUserFace(null, mMyProfile.getPhoto(), mProfile.getSex());
            }

            PhotosEdge mainPhotosEdge = mProfile.getPhotos().getMainPhotosEdge();

            // Each link of the chain is null-checked, the url included; a missing one falls
            // through to the null-url call below.
            if (mainPhotosEdge != null && mainPhotosEdge.getNode() != null &&
                    mainPhotosEdge.getNode().getPhotoPreview() != null &&
                    mainPhotosEdge.getNode().getPhotoPreview().getUrl() != null) {

                ImageUtils.setCircleImageForUserFace(
                        mProfile.getPhotos().getMainPhotosEdge().getNode().getPhotoPreview().getUrl(),
                        mMyProfile.getPhoto(),
                        mProfile.getSex()
                );
            } else {
                ImageUtils.setCircleImageForUserFace(null, mMyProfile.getPhoto(), mProfile.getSex());
            }
        }
    }

    @Override
    public void refreshMatches() {
        // Updates only the matches badge, unlike updateNotificationsCounters, which also updates
        // chats and notifications.
        mMatches.setIndicatorCount(Data.PROFILE.getCounters().newDailyMatchesCount);
    }

    @Override
    public void subscribeToPhotosUploading() {
        // Every callback re-reads the profile's main photo, so the avatar follows uploads,
        // duplicates and deletions.
        UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
            @Override
            public void photoUploaded(String requestId,
                                      PhotosNode node,
                                      boolean isMainPhoto) {
                if (isMainPhoto) {
                    tryToSetMainPhoto();
                }

                mIsUploadedPhotos = true;
            }

            @Override
            public void photoDuplicated(int duplicatesCount) {
                showDuplicatedPhotosDialog(duplicatesCount);
                tryToSetMainPhoto();
            }

            @Override
            public void photoDeletedByError() {
                tryToSetMainPhoto();
            }

            @Override
            public void photoDuplicatedModerated(int duplicatesCount) {
                showDuplicatedModeratedPhotosDialog(duplicatesCount);
                tryToSetMainPhoto();
            }
        });
    }

    @Override
    public FooterBannerNew getFooterBannerNew() {
        return mFooterBanner;
    }

    /**
     * Pops the history and rechecks the new top. Example: {1:People, 2:Subscribe, 3:Boost} removes
     * key 3 and rechecks Subscribe; {1:People, 2:Subscribe} removes key 2 and rechecks People.
     * With only key 1 People is rechecked, and an empty history changes nothing. It does not call
     * setChecked, so nothing is pushed.
     */
    @Override
    public void checkPreviousItem() {
        int position = 1;
        Checkable previousItem;

        if (mPreviousCheckedItems.size() > 1) {
            mPreviousCheckedItems.remove(mPreviousCheckedItems.size());
            position = mPreviousCheckedItems.size();
        }

        previousItem = mPreviousCheckedItems.get(position);

        if (previousItem != null) {
            uncheckOldAndCheckNew(previousItem);
        }
    }

    @Override
    public boolean isUploadedPhotos() {
        return mIsUploadedPhotos;
    }

    @Override
    public void enableDrawer(final boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes until it is unlocked
        // again.
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void closeDrawer(DrawerListener drawerListener) {
        // One-shot listener: it forwards the first close event and then removes itself, so later
        // closes do not run the callback again.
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
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void addDrawerListener(final DrawerListener drawerListener) {
        mDrawerLayout.addDrawerListener(drawerListener);
    }

    @Override
    public void updateSubscribeButton() {
        // The subscription item is hidden for VIP users and shown otherwise.
        mActivateSubscription.setVisibility(mProfile.getIsVip() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateNotificationsCounters() {
        Counters counters = Data.PROFILE.getCounters();
        mMatches.setIndicatorCount(counters.newDailyMatchesCount);
        mChatUsers.setIndicatorCount(counters.newMessagesCount);
        // The notifications badge is a sum; for example 2 guests, 3 photo likes and 1 favourite
        // add show 6.
        mNotifications.setIndicatorCount(counters.newGuestsCount
                + counters.newPhotoLikesCount + counters.newFavAddCount);
    }

    /**
     * A first-level item resets the history to {1:item}: for {1:People, 2:Subscribe, 3:Boost},
     * checking Chats gives {1:Chats}, since the loop drops key 3 and then key 2. A stackable item
     * is pushed at size()+1, even if it is already on top. A null item only clears the highlight
     * and leaves the history alone.
     */
    private void setChecked(Checkable item) {
        uncheckOldAndCheckNew(item);

        if (isFirstLevel(item)) {
            int position = 1;

            mPreviousCheckedItems.put(position, item);

            while (mPreviousCheckedItems.size() > 1) {
                mPreviousCheckedItems.remove(mPreviousCheckedItems.size());
            }
        } else if (isStackableLevel(item)) {
            mPreviousCheckedItems.put(mPreviousCheckedItems.size() + 1, item);
        }
    }

    /**
     * The six items that count as root screens for the history.
     */
    private boolean isFirstLevel(Checkable item) {
        return item == mPeople
                || item == mChatUsers
                || item == mMyProfile
                || item == mNotifications
                || item == mFilter
                || item == mMatches;
    }

    /**
     * Purchase items, which stack above the root item in the history.
     */
    private boolean isStackableLevel(Checkable item) {
        return item == mActivateSubscription || item == mBoostProfile;
    }

    /**
     * Unchecks only the first checked item it finds, which is enough while at most one is checked;
     * a null item just clears the highlight.
     */
    private void uncheckOldAndCheckNew(Checkable item) {
        for (Checkable checkable : mDrawerItems) {
            if (checkable.isChecked()) {
                checkable.setChecked(false);
                break;
            }
        }

        if (item != null) {
            item.setChecked(true);
        }
    }

    /**
     * Wires the banner actions. Each one either acts on the screen already shown or defers
     * navigation until the drawer has closed.
     */
    private void initFooterBanner() {
        mFooterBanner = mNavigationView.findViewById(R.id.navigation_footer_banner);
        mFooterBanner.setNavigation(this);

        // If a profile screen is already open, its add-photos dialog is shown at once; otherwise
        // the profile case is queued through mCheckedId and mAddPhotos for onDrawerClosed. Unlike
        // an item click, the drawer is not locked here.
        mFooterBanner.setAddPhotosClickListener(v -> {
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

        // If the boost screen is already showing the drawer just closes; otherwise the boost
        // screen opens on top after the close, tagged as coming from the banner.
        mFooterBanner.setBannerBoostClickListener(v -> {
            if (mAcMain.getCurrentFragment() instanceof FrBoostProfile) {
                closeDrawer();
                return;
            }
            DrawerListener drawerListener = new DrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mAcMain.openFragmentSingle(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.BANNER));
                }
            };
            closeDrawer(drawerListener);
        });

        // No drawer item stands for this screen, so the highlight is cleared before the stack is
        // closed and the screen opens after the drawer closes.
        mFooterBanner.setImproveMatchesClickListener(v -> {
            if (mAcMain.getCurrentFragment() instanceof FrImproveMatches) {
                closeDrawer();
            } else {
                setChecked(null);
                DrawerListener drawerListener = new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        mAcMain.closeFragmentsBefore();
                        mAcMain.openFragment(new FrImproveMatches(), false);
                    }
                };
                closeDrawer(drawerListener);
            }
        });

        // Same flow as improve matches: clear the highlight, then replace the stack with the
        // safety guide once the drawer has closed.
        mFooterBanner.setSafetyGuideClickListener(v -> {
            if (mAcMain.getCurrentFragment() instanceof FrDatingSafetyGuide) {
                closeDrawer();
            } else {
                setChecked(null);
                DrawerListener drawerListener = new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        mAcMain.closeFragmentsBefore();
                        mAcMain.openFragment(new FrDatingSafetyGuide(), false);
                    }
                };
                closeDrawer(drawerListener);
            }
        });
    }

    /**
     * Unlike refreshMyInfo, this does not check the url itself, so a preview with a null url is
     * passed through as it is.
     */
    private void tryToSetMainPhoto() {
        //NOTE: show the current main photo in the drawer
        PhotosEdge mainPhotosEdge = mProfile.getPhotos().getMainPhotosEdge();

        if (mainPhotosEdge != null && mainPhotosEdge.getNode() != null &&
                mainPhotosEdge.getNode().getPhotoPreview() != null) {
            ImageUtils.setCircleImageForUserFace(
                    mainPhotosEdge.getNode().getPhotoPreview().getUrl(),
                    mMyProfile.getPhoto(),
                    mProfile.getSex());
        } else {
            ImageUtils.setCircleImageForUserFace(null, mMyProfile.getPhoto(), mProfile.getSex());
        }
    }

    /**
     * A count of 1 uses the singular message and larger counts the plural one; 0 or a negative
     * count shows nothing.
     */
    private void showDuplicatedModeratedPhotosDialog(int duplicatesCount) {
        if (duplicatesCount == 1) {
            mAcMain.showErrorMessageDialog(
                    mAcMain.getString(R.string.my_profile_photo_duplicated_moderated));
        } else if (duplicatesCount > 1) {
            mAcMain.showErrorMessageDialog(
                    mAcMain.getString(R.string.my_profile_photos_duplicated_moderated));
        }
    }

    /**
     * Same singular and plural choice as above, for duplicates found before moderation.
     */
    private void showDuplicatedPhotosDialog(int duplicatesCount) {
        if (duplicatesCount == 1) {
            mAcMain.showErrorMessageDialog(
                    mAcMain.getString(R.string.my_profile_photo_duplicated));
        } else if (duplicatesCount > 1) {
            mAcMain.showErrorMessageDialog(
                    mAcMain.getString(R.string.my_profile_photos_duplicated));
        }
    }
}
