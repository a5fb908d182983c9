/*
 * On click, closes a liked-me row that is swiped left, or otherwise opens it toward the left.
 */
package com.alrobex.adapters.main.connections

import android.view.View

import com.alrobex.adapters.decorators.swipe.Swipable

internal class LikedMeSwipeClickListener(private val holder: AdLikedMe.VhLikedMe) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (holder.state) {
            Swipable.State.LEFT_SWIPED -> holder.close()
            else -> holder.open(Swipable.MoveDirection.LEFT)
        }
    }
}
