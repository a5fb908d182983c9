package com.alrobex.adapters.main.connections

import android.view.View
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.AdSwipeUserRows
import com.alrobex.adapters.main.UserRowBinder
import com.alrobex.models.PeopleAroundProfile

/**
 * People who viewed my profile. A tap on a row reports the row's swipe state with the profile, so
 * the screen opens the profile only from a closed row. The swipe menu holds chat and delete.
 */
class AdViewedMe(
    onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    onChat: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    showActivityStatus: Boolean
) : AdSwipeUserRows(onClick, onChat, onRemove, showActivityStatus, PeopleAroundProfile.VIEWED_ME_VIEW_TYPE, R.layout.item_viewed_me) {

    override fun createRow(itemView: View): VhBase = VhViewedMe(itemView)

    inner class VhViewedMe(itemView: View) : Row(itemView) {

        init {
            stateListener = ViewedMeIconStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(ViewedMeSwipeClickListener(this))
        }

        override fun bind(item: Item) {
            super.bind(item)
            // Unread visits of this person.
            UserRowBinder.bindBadge(itemView, profile.viewerRelated.notifications?.profileVisit?.unreadCount)
        }
    }
}
