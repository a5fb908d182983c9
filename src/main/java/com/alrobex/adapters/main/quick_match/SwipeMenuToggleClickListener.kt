/*
 * Toggles a liked-user row's swipe menu on click, closing it when the row is left-swiped and
 * opening it to the left from any other state.
 */
package com.alrobex.adapters.main.quick_match

import android.view.View
import com.alrobex.adapters.decorators.swipe.Swipable

internal class SwipeMenuToggleClickListener(
    private val users: AdLikedUsers.VhLikedUsers
) : View.OnClickListener {

    override fun onClick(v: View) {
        users.apply {
            when (state) {
                Swipable.State.LEFT_SWIPED -> close()
                else -> open(Swipable.MoveDirection.LEFT)
            }
        }
    }
}
