package com.alrobex.fragments.main.notifications.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dating.justshe.R
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.connections.AdLikedMe
import com.alrobex.constants.Constants.NotificationType
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrChat
import com.alrobex.fragments.main.FrUser
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.Counters
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.ViewerRelatedNotifications
import com.alrobex.presenters.for_fragments.main.notifications.PresenterFrNotificationsTab
import com.alrobex.utils.SystemUtils

class FrTabLikedMe : FrNotificationsTabBase() {
    override val profilesManager: People get() = People.getLikedMe()

    override val presenter = PresenterFrNotificationsTab(this, NotificationType.photo_like)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        return initView(inflater, container, R.layout.fr_notifications_tab_liked_me)
    }

    override fun initFields() {
        swipeRefreshLayout = requireView().findViewById(com.alrobex.dating.R.id.srl)
        recyclerView = requireView().findViewById(com.alrobex.dating.R.id.recycler)

        recyclerAdapter = AdLikedMe(
            // item tap: open the user's profile
            { profile, action ->
                if (action == Swipable.State.NORMAL) {
                    if (requireView().findViewById<SwipeRefreshLayout>(com.alrobex.dating.R.id.srl).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(com.alrobex.dating.R.id.srl).isRefreshing =
                            false
                        presenter.unsubscribe()
                    }
                    openFragmentForResult(FrUser.getInstance(profile)!!, 18)
                    presenter.markNotificationAsViewed(profile.id, NotificationType.photo_like)
                    updateItemBadge(profile)
                    badgeManager.updateBadges()
                    hideKeyboard()
                }
                swipeItemDecorator.closeLastSwipedItem()
            },
            // chat tap: open the chat, or the purchase screen if messaging is not allowed
            { profile: PeopleAroundProfile ->
                if (requireView().findViewById<SwipeRefreshLayout>(com.alrobex.dating.R.id.srl).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(com.alrobex.dating.R.id.srl).isRefreshing = false
                    presenter.unsubscribe()
                }
                presenter.delayedChat(profile)
                if (Data.PROFILE.isVip || profile.viewerRelated.canSendMessage || presenter.isShowBuyVipOnTapWordNotClickButtonChat) {
                    openFragmentForResult(FrChat.getInstance(profile)!!, 17)
                } else {
                    openFragmentSingle(SystemUtils.getPurchaseFragment(presenter, 1,
                        R.id.open_chat_after_subscribe, profile.id, null))
                }
                swipeItemDecorator.closeLastSwipedItem()
            },
            // remove tap
            { profile: PeopleAroundProfile ->
                removeUser(profile, NotificationType.photo_like)
                badgeManager.updateBadges()
                swipeItemDecorator.closeLastSwipedItem()
            }, presenter.isShowActivityStatus
        )

        emptyImageId = R.drawable.ic_no_result_liked_me_112dp
        emptyTitleId = R.string.toolbar_title_liked_me
        emptyMessageId = R.string.empty_view_description_liked_me
    }

    override fun updateItemBadge(peopleAroundProfile: PeopleAroundProfile) {
        presenter.markNotificationAsViewed(peopleAroundProfile.id, NotificationType.photo_like)
        val notifications = peopleAroundProfile.viewerRelated.notifications ?: return
        if (notifications.photoLike.unreadCount > 0) {
            updateCounters(notifications)
            notifications.photoLike.unreadCount = 0
            recyclerAdapter.notifyItemChanged(profilesManager.indexOf(peopleAroundProfile))
        }
    }

    override fun updateCounters(viewerRelatedNotifications: ViewerRelatedNotifications) {
        Data.PROFILE.counters.let { counters: Counters ->
            counters.newNotificationsCount = counters.newNotificationsCount - viewerRelatedNotifications.photoLike.unreadCount
            counters.newPhotoLikesCount = counters.newPhotoLikesCount - viewerRelatedNotifications.photoLike.unreadCount
        }
    }

    override fun removeUserInternal(profile: PeopleAroundProfile, notificationType: NotificationType) {
        super.removeUserInternal(profile, notificationType)
        updateCounters(profile.viewerRelated.notifications)
        profile.viewerRelated.notifications.photoLike.unreadCount = 0
    }

    override fun markAllItemsAsViewed() {
        for (item in profilesManager) {
            updateItemBadge(item)
        }
        updateNavigationCounters()
        badgeManager.updateBadges()
        presenter.markNotificationAsViewed(null, NotificationType.photo_like)
    }
}
