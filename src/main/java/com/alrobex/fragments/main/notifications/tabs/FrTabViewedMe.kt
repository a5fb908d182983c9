package com.alrobex.fragments.main.notifications.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dating.justshe.R
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.connections.AdViewedMe
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrChat
import com.alrobex.fragments.main.FrUser
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.ViewerRelatedNotifications
import com.alrobex.presenters.for_fragments.main.notifications.PresenterFrNotificationsTab
import com.alrobex.utils.SystemUtils

class FrTabViewedMe : FrNotificationsTabBase() {

    override val presenter = PresenterFrNotificationsTab(this, Constants.NotificationType.profile_visitor)

    override val profilesManager: People get() = People.getViewedMe()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) = initView(inflater, container, R.layout.fr_notifications_tab_viewed_me)

    override fun initFields() {
        swipeRefreshLayout = view!!.findViewById(com.alrobex.dating.R.id.srl)
        recyclerView = view!!.findViewById(com.alrobex.dating.R.id.recycler)
        recyclerAdapter = AdViewedMe(
                { profile, state ->
                    when (state) {
                        // Only a tap in the normal, unswiped state opens the profile; other states
                        // just close the swiped item.
                        Swipable.State.NORMAL -> {
                            // A running refresh is stopped and its subscription dropped before
                            // leaving the list.
                            if(swipeRefreshLayout.isRefreshing) {
                                swipeRefreshLayout.isRefreshing = false
                                presenter.unsubscribe()
                            }
                            openFragmentForResult(FrUser.getInstance(profile), 18)
                            presenter.markNotificationAsViewed(profile.id, Constants.NotificationType.profile_visitor)
                            updateItemBadge(profile)
                            badgeManager.updateBadges()
                            hideKeyboard()
                        }
                        else -> Unit
                    }
                    swipeItemDecorator.closeLastSwipedItem()
                },
                { profile ->
                    if(swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                        presenter.unsubscribe()
                    }
                    presenter.delayedChat(profile)
                    // VIP users always go straight to chat. Others need canSendMessage or the
                    // presenter flag, or else they get the purchase screen, which reopens the chat
                    // after subscribing.
                    when {
                        Data.PROFILE.isVip -> {
                            openFragmentForResult(FrChat.getInstance(profile), 17)
                        }
                        profile.viewerRelated!!.canSendMessage || presenter.isShowBuyVipOnTapWordNotClickButtonChat -> {
                            openFragmentForResult(FrChat.getInstance(profile), 17)
                        }
                        else -> openFragmentSingle(SystemUtils.getPurchaseFragment(presenter, 1, R.id.open_chat_after_subscribe, profile.id, null))
                    }

                    swipeItemDecorator.closeLastSwipedItem()
                },
                { profile ->
                    removeUser(profile, Constants.NotificationType.profile_visitor)
                    badgeManager.updateBadges()
                    swipeItemDecorator.closeLastSwipedItem()
                },
                presenter.isShowActivityStatus)

        emptyImageId = R.drawable.ic_no_result_viewed_me_112dp
        emptyTitleId = R.string.toolbar_title_viewed_me
        emptyMessageId = R.string.empty_view_description_viwed_me
    }

    override fun updateItemBadge(peopleAroundProfile: PeopleAroundProfile) {
        val notifications = peopleAroundProfile.viewerRelated!!.notifications
        // The unread check keeps counters from being lowered twice for the same visit and skips a
        // redundant redraw.
        if(notifications != null && notifications.profileVisit.unreadCount > 0) {
            // Counters must be lowered before unreadCount is zeroed, since updateCounters
            // subtracts it. With 3 unread, both totals drop by 3 and the badge is then cleared.
            updateCounters(notifications)
            notifications.profileVisit.unreadCount = 0
            recyclerAdapter!!.notifyItemChanged(profilesManager.indexOf(peopleAroundProfile))
        }
    }

    override fun updateCounters(viewerRelatedNotifications: ViewerRelatedNotifications) {
        with(Data.PROFILE.counters!!) {
            // Both the overall and the guests totals drop by the same unread amount.
            newNotificationsCount -= viewerRelatedNotifications.profileVisit.unreadCount
            newGuestsCount -= viewerRelatedNotifications.profileVisit.unreadCount
        }
    }

    override fun removeUserInternal(profile: PeopleAroundProfile, notificationType: Constants.NotificationType) {
        super.removeUserInternal(profile, notificationType)
        // Same order as in updateItemBadge: subtract the unread count from the totals first, then
        // clear it.
        updateCounters(profile.viewerRelated!!.notifications)
        profile.viewerRelated!!.notifications.profileVisit.unreadCount = 0
    }

    override fun markAllItemsAsViewed() {
        profilesManager.forEach { updateItemBadge(it) }
        updateNavigationCounters()
        badgeManager.updateBadges()
        // A null id marks every profile-visitor notification as viewed.
        presenter.markNotificationAsViewed(null, Constants.NotificationType.profile_visitor)
    }

}
