/*
 * Reflects a liked-me row's swipe state in its toggle icon. The icon turns gray while the row is
 * swiped left and blue once the row is normal again.
 */
package com.alrobex.adapters.main.connections

import android.view.View
import android.widget.ImageView

import com.dating.justshe.R
import com.alrobex.adapters.decorators.swipe.Swipable

class LikedMeIconStateListener(private val itemView: View) : Swipable.StateListener {

    override fun onStateChanged(swipable: Swipable, state: Swipable.State) {

        // States other than these two keep whatever icon was last set.
        when (state) {
            Swipable.State.LEFT_SWIPED -> itemView.findViewById<ImageView>(com.alrobex.dating.R.id.toggleSwipeMenu).setImageResource(R.drawable.ic_context_menu_vertical_gray_24dp)
            Swipable.State.NORMAL -> itemView.findViewById<ImageView>(com.alrobex.dating.R.id.toggleSwipeMenu).setImageResource(R.drawable.ic_context_menu_vertical_blue_24dp)
            else -> {}
        }
    }
}
