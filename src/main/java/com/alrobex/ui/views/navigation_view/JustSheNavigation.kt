/*
 * Runs a bottom-navigation bar with people, chats, profile, events and premium tabs for the main
 * activity. Each open* method stores one-shot arguments in fields and then sets the bar's selected
 * item. The selection listener builds that tab's fragment from those fields, passes it to the
 * activity and resets the fields. updateNotificationsCounters shows or hides a red badge per tab
 * from profile counters and stored preferences, and changeBottomNavigationViewVisibility hides the
 * bar along with the space kept for it.
 */
package com.alrobex.ui.views.navigation_view

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alrobex.App
import com.alrobex.activities.AcMainBase
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.fragments.main.connections.FrChatUsers
import com.alrobex.fragments.main.events.FrEvents
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.fragments.main.quick_match.FrQuickMatch
import com.alrobex.presenters.PresenterBase
import com.alrobex.ui.views.WindowInsetFrameLayout
import com.alrobex.utils.SystemUtils
import kotlin.math.max

class JustSheNavigation(
    private var acMainBase: AcMainBase,
    private var presenterBase: PresenterBase
) : BaseNavigation() {

    /**
     * This lookup runs at construction, so the activity's layout must already be inflated when
     * this object is created.
     */
    private val bottomNavigationView: BottomNavigationView = acMainBase.findViewById(R.id.bottomNavigationView)
    private var peopleBadge: BadgeDrawable
    private var messagesBadge: BadgeDrawable
    private var premiumBadge: BadgeDrawable
    private var eventsBadge: BadgeDrawable

    /**
     * These are pending arguments for the next tab switch. The listener reads each one when its
     * tab opens and then resets it, so a later tap opens the tab in its default state.
     */
    private var qmTabIndex = 0
    private var isRefreshPeople = false
    private var isAddPhotos = false
    private var eventTabIndex = 0

    init {

        // The empty reselect listener makes selecting the tab already shown do nothing instead of
        // rebuilding its fragment. Pending arguments set by an open* call then stay in place until
        // that tab is next entered from another tab.
        bottomNavigationView.setOnNavigationItemReselectedListener {}

        // Returning true marks the item as selected, while false keeps the previous tab
        // highlighted.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                com.dating.justshe.R.id.people -> {
                    acMainBase.replaceFirstFragment(FrQuickMatch().apply {
                        arguments = bundleOf("is_refresh_people" to isRefreshPeople, "qm_tab_index" to qmTabIndex)
                    })
                    // These are cleared only after the bundle has captured them, so the values
                    // reach this one fragment.
                    isRefreshPeople = false
                    qmTabIndex = 0
                    true
                }
                com.dating.justshe.R.id.chats -> {
                    // Open Chat
                    acMainBase.replaceFirstFragment(FrChatUsers())
                    true
                }
                com.dating.justshe.R.id.profile -> {
                    // Open My Profile
                    acMainBase.replaceFirstFragment(FrMyProfile.newInstance(isAddPhotos))
                    isAddPhotos = false
                    true
                }
                com.dating.justshe.R.id.events -> {
                    acMainBase.replaceFirstFragment(FrEvents.getInstance(eventTabIndex))
                    eventTabIndex = 0
                    true
                }
                com.dating.justshe.R.id.premium -> {
                    // The unread count is cleared before updateNotificationsCounters runs, so the
                    // premium badge disappears at once.
                    App.getAppComponent().defaultPreferences.resetActivateSubscriptionUnreadCount(Data.PROFILE.id)
                    updateNotificationsCounters()
                    // Start Purchase process
                    acMainBase.openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenterBase, Constants.SubPurchasePropertyValue.MENU), 20)
                    // Returning false stops premium from becoming the selected tab: the purchase
                    // screen opens on top with request code 20 and the current tab stays
                    // highlighted.
                    false
                }
                else -> false
            }
        }

        // Each badge starts hidden with the red background, and updateNotificationsCounters later
        // decides whether it shows and with what number.
        peopleBadge = bottomNavigationView.getOrCreateBadge(com.dating.justshe.R.id.people).apply {
            setVisible(false, false)
            backgroundColor = ContextCompat.getColor(acMainBase, com.dating.justshe.R.color.app_base_red)
        }

        messagesBadge = bottomNavigationView.getOrCreateBadge(com.dating.justshe.R.id.chats).apply {
            setVisible(false, false)
            backgroundColor = ContextCompat.getColor(acMainBase, com.dating.justshe.R.color.app_base_red)
        }

        premiumBadge = bottomNavigationView.getOrCreateBadge(com.dating.justshe.R.id.premium).apply {
            setVisible(false, false)
            backgroundColor = ContextCompat.getColor(acMainBase, com.dating.justshe.R.color.app_base_red)
        }

        eventsBadge = bottomNavigationView.getOrCreateBadge(com.dating.justshe.R.id.events).apply {
            setVisible(false, false)
            backgroundColor = ContextCompat.getColor(acMainBase, com.dating.justshe.R.color.app_base_red)
        }
    }

    override fun openPeople(isRefreshPeople: Boolean, tabIndex: Int) {
        this.isRefreshPeople = isRefreshPeople
        this.qmTabIndex = tabIndex
        bottomNavigationView.selectedItemId = com.dating.justshe.R.id.people
    }

    override fun openPeople(isRefreshPeople: Boolean) {
        openPeople(isRefreshPeople, 0)
    }

    override fun openEvents(tabIndex: Int) {
        eventTabIndex = tabIndex
        bottomNavigationView.selectedItemId = com.dating.justshe.R.id.events
    }

    override fun openMyProfile(isAddPhotos: Boolean) {
        this.isAddPhotos = isAddPhotos
        bottomNavigationView.selectedItemId = com.dating.justshe.R.id.profile
    }

    override fun openChats() {
        bottomNavigationView.selectedItemId = com.dating.justshe.R.id.chats
    }

    override fun updateSubscribeButton() {
        // The premium tab is hidden for VIP profiles and shown otherwise.
        bottomNavigationView.menu.findItem(com.dating.justshe.R.id.premium).isVisible = !Data.PROFILE.isVip
    }

    override fun updateNotificationsCounters() {
        // The people badge adds guests and photo likes, each clamped at zero so a negative count
        // cannot lower the total. For example, guests 3 and likes -1 show 3, and both at zero or
        // below hide the badge.
        if (Data.PROFILE.counters.newGuestsCount > 0 || Data.PROFILE.counters.newPhotoLikesCount > 0) {
            peopleBadge.number = max(Data.PROFILE.counters.newGuestsCount, 0) + max(Data.PROFILE.counters.newPhotoLikesCount, 0)
            peopleBadge.setVisible(true, false)
        } else peopleBadge.setVisible(false, false)

        if (Data.PROFILE.counters.newMessagesCount > 0) {
            messagesBadge.number = Data.PROFILE.counters.newMessagesCount
            messagesBadge.setVisible(true, false)
        } else messagesBadge.setVisible(false, false)

        // The premium count comes from preferences keyed by profile id rather than from the
        // profile counters, and it is reset when the premium tab is tapped.
        val premiumCount = App.getAppComponent().defaultPreferences.getActivateSubscriptionUnreadCount(Data.PROFILE.id)
        if (premiumCount > 0) {
            premiumBadge.number = premiumCount
            premiumBadge.setVisible(true, false)
        } else premiumBadge.setVisible(false, false)

        if (Data.PROFILE.counters.newEventsCount > 0) {
            eventsBadge.number = Data.PROFILE.counters.newEventsCount
            eventsBadge.setVisible(true, false)
        } else eventsBadge.setVisible(false, false)
    }

    override fun checkChatUsers() {
        // This has the same effect as openChats: it switches the bar to the chats tab.
        bottomNavigationView.selectedItemId = com.dating.justshe.R.id.chats
    }

    override fun changeBottomNavigationViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            (acMainBase.findViewById<WindowInsetFrameLayout>(R.id.fragment_container).layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin = acMainBase.getDimensionPixelOffset(com.dating.justshe.R.dimen.bottom_navigation_view)
                acMainBase.findViewById<WindowInsetFrameLayout>(R.id.fragment_container).layoutParams = this
            }
            acMainBase.findViewById<View>(R.id.bottomNavigationViewLine).visibility = View.VISIBLE
            bottomNavigationView.visibility = View.VISIBLE
        } else {
            (acMainBase.findViewById<WindowInsetFrameLayout>(R.id.fragment_container).layoutParams as CoordinatorLayout.LayoutParams).apply {
                // With the bar gone, the margin is dropped so fragments fill the space the bar
                // used.
                bottomMargin = 0
                acMainBase.findViewById<WindowInsetFrameLayout>(R.id.fragment_container).layoutParams = this
            }
            acMainBase.findViewById<View>(R.id.bottomNavigationViewLine).visibility = View.GONE
            bottomNavigationView.visibility = View.GONE
        }
    }
}
