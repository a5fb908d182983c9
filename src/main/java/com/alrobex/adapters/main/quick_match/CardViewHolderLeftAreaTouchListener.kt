/*
 * Clears the holder's right-area flag before passing the touch to the shared gesture detector, so
 * later gestures count as left-side taps.
 */
package com.alrobex.adapters.main.quick_match

import android.view.MotionEvent
import android.view.View

internal class CardViewHolderLeftAreaTouchListener(
    private val holder: AdCardStack.CardViewHolder
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        holder.isRightAreaTapped = false

        return holder.gestureDetector.onTouchEvent(event)
    }
}
