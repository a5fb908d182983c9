/*
 * Hands vertical drags between this scroll view and an attached ViewPager2. On ACTION_DOWN,
 * onInterceptTouchEvent records the y and lets the pager take input only while this view is
 * scrolled to the top. During a move at the top, an upward drag while the pager shows its last
 * page turns pager input off and intercepts the gesture. ACTION_UP in onTouchEvent turns pager
 * input back on.
 */
package com.alrobex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2

class PartnerProfileNestedScrollView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : NestedScrollView(context, attributeSet, defStyle) {

    /**
     * Assigned from outside; while null, every branch falls back to the default NestedScrollView
     * handling.
     */
    var viewPager2: ViewPager2? = null
    private val gestureDetector = GestureDetector(context, GestureListener())

    /**
     * Y of the last ACTION_DOWN, used by GestureListener when the detector supplies no start
     * event.
     */
    private var downY = 0f

    init {
        isLongClickable = false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_UP) {
            viewPager2?.isUserInputEnabled = true
        }
        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean =
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                viewPager2?.isUserInputEnabled = scrollY == 0
                super.onInterceptTouchEvent(event)
            }

            // The detector is fed only move events here, so its result is just the onScroll answer
            // of whether the finger has moved up.
            MotionEvent.ACTION_MOVE -> if (scrollY == 0 && gestureDetector.onTouchEvent(event)) {
                viewPager2?.run {
                    if (currentItem == adapter!!.itemCount - 1) {
                        isUserInputEnabled = false
                        true
                    } else {
                        super.onInterceptTouchEvent(event)
                    }
                } ?: super.onInterceptTouchEvent(event)
            } else {
                super.onInterceptTouchEvent(event)
            }
            else -> super.onInterceptTouchEvent(event)
        }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * With a null e1, downY is the start: for example, down at 500 and move at 480 gives 20,
         * which counts as upward.
         */
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean = (e1?.y ?: downY) - e2!!.y > 0
    }
}
