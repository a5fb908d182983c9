/*
 * Changes the toggleSwipeMenu icon of a hidden-user row when its swipe state changes. The icon
 * turns gray when the row is swiped left and blue when it returns to normal. Any other state
 * leaves the icon unchanged.
 */
package com.alrobex.adapters.main.profile.settings

import android.view.View
import android.widget.ImageView
import com.dating.justshe.R
import com.alrobex.adapters.decorators.swipe.Swipable

class HiddenUsersStateListener(private val itemView: View) : Swipable.StateListener {

    override fun onStateChanged(swipable: Swipable, state: Swipable.State) {
        when (state) {
            Swipable.State.LEFT_SWIPED -> {
                // The view id comes from com.alrobex.dating.R, while the drawables come from the
                // imported com.dating.justshe.R.
                itemView.findViewById<ImageView>(com.alrobex.dating.R.id.toggleSwipeMenu)
                    .setImageResource(R.drawable.ic_context_menu_vertical_gray_24dp)
            }
            Swipable.State.NORMAL -> {
                itemView.findViewById<ImageView>(com.alrobex.dating.R.id.toggleSwipeMenu)
                    .setImageResource(R.drawable.ic_context_menu_vertical_blue_24dp)

            }
            else -> {}
        }
    }
}
