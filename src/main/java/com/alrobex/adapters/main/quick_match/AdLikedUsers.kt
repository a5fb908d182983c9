package com.alrobex.adapters.main.quick_match

import android.view.View
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.AdSwipeUserRows
import com.alrobex.models.PeopleAroundProfile

/**
 * People I liked in quick match. A tap on a row reports the row's swipe state with the profile.
 * The swipe menu holds chat and undo like.
 */
class AdLikedUsers(
    onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    onChat: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    showActivityStatus: Boolean
) : AdSwipeUserRows(onClick, onChat, onRemove, showActivityStatus, PeopleAroundProfile.LIKED_USERS_VIEW_TYPE, R.layout.item_liked_users) {

    override fun createRow(itemView: View): VhBase = VhLikedUsers(itemView)

    inner class VhLikedUsers(itemView: View) : Row(itemView) {

        init {
            stateListener = ToggleSwipeMenuStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(SwipeMenuToggleClickListener(this))
        }
    }
}
