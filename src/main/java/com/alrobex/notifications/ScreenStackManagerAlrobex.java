/*
 * Opens each first-level screen for the dashboard type the presenter reports. With the bottom
 * navigation type it asks the navigation view to switch tabs. Otherwise it marks the matching
 * drawer item and opens the screen as the root fragment with a request code. Liked, viewed and
 * faved me are separate drawer screens only on the DEFAULT dashboard; other dashboards send them
 * to the notifications screen at tabs 1, 0 and 2. Every method reads the dashboard type anew
 * through the presenter, so a change applies from the next call.
 */
package com.alrobex.notifications;

import androidx.fragment.app.Fragment;

import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.matches.FrMatchesDrawerNavigation;
import com.alrobex.fragments.main.notifications.FrNotifications;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.ui.views.navigation_view.BaseNavigation;

/**
 * First-level screens of the three dashboards. The bottom bar switches tabs (liked, viewed and
 * faved me are the notifications tabs 1, 0 and 2). The drawers keep people nearby as the first
 * fragment and open every other section over it as the first back stack entry, the way their
 * items do; the new drawer groups liked, viewed and faved me in the notifications section.
 */
public class ScreenStackManagerAlrobex extends ScreenStackManagerBase {

    public ScreenStackManagerAlrobex(AcMainBase acMain) {
        super(acMain);
    }

    @Override
    protected void openPeopleRoot() {
        // Neither branch opens a fragment here: the bottom bar switches tabs, and the drawer only
        // marks people nearby as checked.
        if (isBottomNavigation()) {
            getNavigation().openPeople(false);
        } else {
            getNavigation().checkPeopleNearby();
        }
    }

    @Override
    protected void openChatsRoot() {
        if (isBottomNavigation()) {
            getNavigation().openChats();
        } else {
            getNavigation().checkChatUsers();
            // Request code 26 is shared by every list root below, so their results come back under
            // one code.
            openRootScreenForResult(new FrChatUsers(), 26);
        }
    }

    @Override
    protected void openMyProfileRoot() {
        if (isBottomNavigation()) {
            getNavigation().openMyProfile(false);
        } else {
            getNavigation().checkMyProfile();
            // The presenter picks the dashboard or the plain profile; both get false. 15 is the
            // same code the base class's openSettings uses.
            final Fragment fragment = mAcMain.getPresenter().isShowProfileDashboard()
                    ? FrMyProfileDashboard.Companion.newInstance(false)
                    : FrMyProfile.Companion.newInstance(false);
            openRootScreenForResult(fragment, 15);
        }
    }

    @Override
    protected void openLikedMeRoot() {
        // DEFAULT is tested before any bottom-bar check, so a DEFAULT dashboard always takes the
        // drawer path for liked, viewed and faved me.
        if (getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
            getNavigation().checkLikedMe();
            openRootScreenForResult(new FrLikedMe(), 26);
        } else {
            // Example: on a non-DEFAULT drawer dashboard this marks notifications and opens
            // FrNotifications at tab 1; on the bottom bar it switches to the notifications tab 1.
            openNotificationsTab(1);
        }
    }

    @Override
    protected void openViewedMeRoot() {
        if (getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
            getNavigation().checkViewedMe();
            openRootScreenForResult(new FrViewedMe(), 26);
        } else {
            openNotificationsTab(0);
        }
    }

    @Override
    protected void openFavedMeRoot() {
        if (getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
            getNavigation().checkFavedMe();
            openRootScreenForResult(FrFavedMe.getInstance(true), 26);
        } else {
            openNotificationsTab(2);
        }
    }

    @Override
    protected void openDailyMatchesRoot() {
        // Three cases. The bottom bar switches to matches. A DEFAULT drawer opens daily matches
        // for the profile its drawer item currently shows. Any other drawer opens the matches
        // screen.
        if (isBottomNavigation()) {
            getNavigation().openMatches(true);
        } else if (getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
            getNavigation().checkDailyMatches();
            openRootScreenForResult(FrDailyMatches.getInstance(getNavigation().getDailyMatchesItem().getCurrentProfile()), 26);
        } else {
            getNavigation().checkMatches();
            openRootScreenForResult(FrMatchesDrawerNavigation.Companion.newInstance(true), 26);
        }
    }

    /**
     * No dashboard has an events item, so the events open over the first fragment.
     */
    @Override
    protected void openEventsRoot(int tabIndex) {
        // tabIndex goes straight to FrEvents; the base class passes 0 for the list and 1 when the
        // event is new.
        openRootScreenForResult(FrEvents.getInstance(tabIndex), 26);
    }

    /**
     * Shared by the three notification roots on non-DEFAULT dashboards; tabIndex picks liked,
     * viewed or faved me inside the notifications screen.
     */
    private void openNotificationsTab(int tabIndex) {
        if (isBottomNavigation()) {
            getNavigation().openNotifications(tabIndex);
        } else {
            getNavigation().checkNotifications();
            openRootScreenForResult(FrNotifications.Companion.newInstance(tabIndex), 26);
        }
    }

    private boolean isBottomNavigation() {
        return getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW;
    }

    private Constants.TypeDashboard getTypeDashboard() {
        // Read through the presenter on every call and never cached.
        return mAcMain.getPresenter().getTypeDashboard();
    }

    private BaseNavigation getNavigation() {
        return mAcMain.getNavigation();
    }
}
