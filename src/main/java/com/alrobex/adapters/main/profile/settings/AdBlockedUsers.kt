package com.alrobex.adapters.main.profile.settings

import android.view.View
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.AdSwipeUserRows
import com.alrobex.models.PeopleAroundProfile

/**
 * People I blocked. A tap on a row reports the row's swipe state with the profile; the swipe menu
 * holds unblock.
 */
class AdBlockedUsers(
    onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    showActivityStatus: Boolean
) : AdSwipeUserRows(onClick, null, onRemove, showActivityStatus, PeopleAroundProfile.BLOCKED_VIEW_TYPE, R.layout.item_blocked) {

    override fun createRow(itemView: View): VhBase = VhBlockedUsers(itemView)

    inner class VhBlockedUsers(itemView: View) : Row(itemView) {

        init {
            stateListener = BlockedUsersStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(BlockedUsersToggleListener(this))
        }
    }
}
