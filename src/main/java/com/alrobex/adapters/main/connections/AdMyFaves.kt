package com.alrobex.adapters.main.connections

import android.view.View
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.main.AdSwipeUserRows
import com.alrobex.models.PeopleAroundProfile

/**
 * People I added to favorites. A tap on a row reports the row's swipe state with the profile. The
 * swipe menu holds chat and remove from favorites.
 */
class AdMyFaves(
    onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    onChat: (PeopleAroundProfile) -> Unit,
    onRemove: (PeopleAroundProfile) -> Unit,
    showActivityStatus: Boolean
) : AdSwipeUserRows(onClick, onChat, onRemove, showActivityStatus, PeopleAroundProfile.MY_FAVES_VIEW_TYPE, R.layout.item_my_faves) {

    override fun createRow(itemView: View): VhBase = VhMyFaves(itemView)

    inner class VhMyFaves(itemView: View) : Row(itemView) {

        init {
            stateListener = MyFavesIconStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(MyFavesSwipeClickListener(this))
        }
    }
}
