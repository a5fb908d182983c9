package com.alrobex.adapters.main.profile.settings

import android.view.View
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.AdSwipeUserRows
import com.alrobex.models.PeopleAroundProfile

/**
 * People I hid. A tap on a row reports the row's swipe state with the profile; the swipe menu
 * holds unhide.
 */
class AdHiddenUsers(
    onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    showActivityStatus: Boolean
) : AdSwipeUserRows(onClick, null, onRemove, showActivityStatus, PeopleAroundProfile.HIDDEN_VIEW_TYPE, R.layout.item_hidden) {

    override fun createRow(itemView: View): VhBase = VhHiddenUsers(itemView)

    inner class VhHiddenUsers(itemView: View) : Row(itemView) {

        init {
            stateListener = HiddenUsersStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(HiddenUsersToggleListener(this))
        }
    }
}
