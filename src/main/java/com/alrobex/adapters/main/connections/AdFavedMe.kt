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
 * People who added me to favorites. A tap on a row reports the row's swipe state with the profile.
 * The swipe menu holds chat and delete. With showWinkFave, a row whose person I faved back shows
 * the fave mark.
 */
class AdFavedMe(
    onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    onChat: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    showActivityStatus: Boolean,
    private val showWinkFave: Boolean
) : AdSwipeUserRows(onClick, onChat, onRemove, showActivityStatus, PeopleAroundProfile.FAVED_ME_VIEW_TYPE, R.layout.item_faved_me) {

    override fun createRow(itemView: View): VhBase = VhFavedMe(itemView)

    inner class VhFavedMe(itemView: View) : Row(itemView) {

        init {
            stateListener = FavedMeIconStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(FavedMeSwipeClickListener(this))
        }

        override fun bind(item: Item) {
            super.bind(item)
            // Unread favorites events of this person.
            UserRowBinder.bindBadge(itemView, profile.viewerRelated.notifications?.favorite?.unreadCount)
            itemView.findViewById<View>(R.id.faved).visibility =
                if (showWinkFave && profile.viewerRelated.faved == true) View.VISIBLE else View.GONE
        }
    }
}
