/*
 * Defines the navigation contract the main screen talks to. It covers opening screens (people,
 * chats, events, profile, matches, notifications), drawer control, refreshing counters and lists,
 * and reaching footer banners. Each method has an empty body or returns null or false, so an
 * implementation overrides only what its layout supports and the remaining calls do nothing.
 */
package com.alrobex.ui.views.navigation_view

import com.alrobex.listeners.DrawerListener
import com.alrobex.ui.views.FooterBanner
import com.alrobex.ui.views.FooterBannerNew

abstract class BaseNavigation {
    open fun openDrawer() {}
    open fun closeDrawer() {}
    open fun closeDrawer(drawerListener: DrawerListener) {}
    open fun changeBottomNavigationViewVisibility(isVisible: Boolean) {}
    open fun enableDrawer(isEnable: Boolean) {}
    open fun checkChatUsers() {}
    open fun checkDrawerItemFilter() {}
    open fun checkNotifications() {}
    open fun checkMatches() {}
    open fun checkMyProfile() {}
    open fun updateNotificationsCounters() {}
    open fun updateSubscribeButton() {}
    open fun openEvents(tabIndex: Int = 0) {}
    open fun openMyProfile(isAddPhotos: Boolean = false) {}
    open fun openChats() {}
    open fun checkFavedMe() {}
    open fun checkViewedMe() {}
    open fun checkLikedMe() {}
    open fun refreshMatches() {}
    open fun addDrawerListener(drawerListener: DrawerListener) {}
    open fun openMatches(openDailyMatches: Boolean) {}
    open fun checkDailyMatches() {}
    open fun refreshDailyMatches() {}
    open fun openPeople(isRefreshPeople: Boolean = false) {}
    /**
     * Two openPeople overloads exist side by side. An implementation with tabs overrides both and
     * sends the one-argument form into this one, as JustSheNavigation does with tab 0.
     */
    open fun openPeople(isRefreshPeople: Boolean = false, tabIndex: Int = 0) {}
    open fun getFooterBanner(): FooterBanner? = null
    open fun getFooterBannerNew(): FooterBannerNew? = null
    open fun checkPreviousItem() {}
    open fun isUploadedPhotos(): Boolean = false
    open fun checkBoostProfile() {}
    open fun getDailyMatchesItem(): DailyMatchesItem? = null
    open fun openNotifications(tabIndex: Int) {}
    open fun checkActivateSubscription() {}
    open fun checkPeopleNearby() {}
    open fun refreshMyInfo() {}
    open fun subscribeToPhotosUploading() {}
}
