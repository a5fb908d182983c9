/*
 * Triggers paging when a RecyclerView scrolls near the end of its adapter. Subclasses report the
 * loading and completion state and start the actual load. On each scroll, onScrolled counts the
 * items left after the last visible row or the top card. It calls startLoading once that count is
 * within threshold and no load is running or finished.
 */
package com.alrobex.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager

abstract class PagingScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Set the number of remaining items, after the reach of which the next data page loading will be started.
     */
    var threshold = 5

    abstract fun isLoading(): Boolean

    abstract fun isAllLoaded(): Boolean

    abstract fun startLoading()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val recyclerLayoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        // An adapter must be attached before scrolling; the assertion throws otherwise, even when
        // the layout manager is null.
        val adapter: RecyclerView.Adapter<*> = recyclerView.adapter!!

        if (recyclerLayoutManager == null) return

        if (recyclerLayoutManager is LinearLayoutManager) {
            // With 20 items and position 14 last visible, 20 - 1 - 14 = 5 items remain, which
            // meets the default threshold of 5.
            val spacingFromBottom = adapter.itemCount - 1 - recyclerLayoutManager.findLastVisibleItemPosition()
            if (!isLoading() && !isAllLoaded() && spacingFromBottom <= threshold) {
                startLoading()
            }
        } else {
            if (recyclerLayoutManager !is CardStackLayoutManager) {
                throw IllegalStateException("PagingScrollListener support only LinearLayoutManager and CardStackLayoutManager!")
            }
            // For a card stack, the top card's position stands in for the last visible row.
            val spacingFromBottom = adapter.itemCount - 1 - recyclerLayoutManager.topPosition
            if (!isLoading() && !isAllLoaded() && spacingFromBottom <= threshold) {
                startLoading()
            }
        }
    }
}
