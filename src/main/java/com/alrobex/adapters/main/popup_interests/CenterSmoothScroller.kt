package com.alrobex.adapters.main.popup_interests

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls the target view to the middle of the list instead of just into view.
 */
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * The distance between the centre of the box and the centre of the view. For example, a 100
     * wide view at 0 in a box from 0 to 1000 moves by 450.
     */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
        (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
}
