package com.alrobex.listeners

import android.os.SystemClock
import android.view.View

/**
 * Prevents double clicking of a view if time between the clicks less than [defaultIntervalMs]
 */
class SafeClickListener(
        private var defaultIntervalMs: Long = 1000L,
        private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    /**
     * Starts at zero, so the first click passes once uptime exceeds the interval.
     */
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // Uses the monotonic clock, so wall-clock changes don't affect the interval.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultIntervalMs) {
            return
        }

        // Only accepted clicks restart the interval; ignored ones don't extend it.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
