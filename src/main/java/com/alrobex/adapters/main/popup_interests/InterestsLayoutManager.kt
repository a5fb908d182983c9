/*
 * Lays out interest items in one horizontal row that wraps around the adapter without end, and
 * highlights the child at the centre. onLayoutChildren fills the width starting from
 * startLayoutPosition. Each scroll call adds at most one child at the leading edge and recycles at
 * most one at the trailing edge. startLayoutPosition and endLayoutPosition track the adapter
 * positions of the first and last children, and getValidAdapterPosition wraps each position into
 * range and writes it back. After each scroll with items, changeViewProperties sets every child's
 * image border and title alpha from its overlap with a window at the centre.
 */
package com.alrobex.adapters.main.popup_interests

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrobex.dating.R
import com.alrobex.utils.UiUtils

import de.hdodenhof.circleimageview.CircleImageView

class InterestsLayoutManager(private val context: Context): RecyclerView.LayoutManager() {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Adapter position of the leftmost child. A full layout starts from here, so a relayout keeps
     * the same items in place.
     */
    private var startLayoutPosition = 0
    /**
     * Adapter position of the rightmost child. It stays -1 until the first layout stores one.
     */
    private var endLayoutPosition = -1
    private var layoutPosition = 0

    var clickedView: View? = null

    companion object {
        private const val COMMON = 1

        private const val START = 2

        private const val END = 3

        private val MAX_BORDER_WIDTH = UiUtils.convertDpToPx(4f)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The first child's left edge is read before scrapping, so a relayout keeps the current
        // scroll offset. On the first layout it is 0.
        var startOffset = getChildAt(0)?.left ?: 0

        detachAndScrapAttachedViews(recycler!!)

        if (state!!.itemCount == 0) return

        startOffset += paddingStart

        val endOffset = width - paddingEnd

        layoutPosition = startLayoutPosition
        while (startOffset < endOffset) {
            val validAdapterPosition = getValidAdapterPosition(layoutPosition, state!!.itemCount, COMMON)
            val childView = recycler.getViewForPosition(validAdapterPosition)

            // Zeroing the bounds makes getDecoratedLeft and getDecoratedTop below depend only on
            // the decoration insets, not on where a recycled view was last placed.
            childView.left = 0
            childView.top = 0
            childView.right = 0
            childView.bottom = 0
            addView(childView)

            measureChildWithMargins(childView, 0, 0)

            layoutDecorated(
                    childView,
                    startOffset + getDecoratedLeft(childView),
                    paddingTop + getDecoratedTop(childView),
                    startOffset + getDecoratedMeasuredWidth(childView),
                    paddingTop + getDecoratedMeasuredHeight(childView)
            )

            // The loop stops once the running edge reaches width - paddingEnd, so the last child
            // may stick out past that edge.
            startOffset += getDecoratedMeasuredWidth(childView)
        }
    }

    override fun canScrollHorizontally(): Boolean = true

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (state!!.itemCount == 0) return 0

        if (dx > 0) scrollFromRightToLeft(recycler, state, dx)

        if (dx < 0) {
            scrollFromLeftToRight(recycler, state, dx)
        }

        changeViewProperties()

        // The whole dx is reported as consumed, so the row never hits an end. Together with the
        // wrapping positions, it scrolls endlessly both ways.
        return dx
    }

    /**
     * The position is ignored and clickedView is returned, so a smooth scroll's target lookup
     * finds whatever view was stored there.
     */
    override fun findViewByPosition(position: Int): View? = clickedView

    private fun changeViewProperties() {
        val childWidth = getDecoratedMeasuredWidth(getChildAt(0)!!)

        val halfChildWidth = childWidth / 2

        val startDrawingPoint = width / 2 - halfChildWidth

        val endDrawingPoint = width / 2 + halfChildWidth

        for (i in 0 until childCount) {
            val child = getChildAt(i)

            if (child != null) {
                val progress: Float = when {
                    startDrawingPoint <= getDecoratedLeft(child) && endDrawingPoint >= getDecoratedLeft(child) -> {
                        // Example: width 1000 and childWidth 200 give a window of 400..600. A
                        // child whose left edge is at 450 gets (600 - 450) / 200 = 0.75, and one
                        // at 400 gets 1.
                        Math.abs(endDrawingPoint - getDecoratedLeft(child)) / childWidth.toFloat()
                    }
                    startDrawingPoint <= getDecoratedRight(child) && endDrawingPoint >= getDecoratedRight(child) -> {
                        // A child spanning 300..500 fails the first case and gets (500 - 400) /
                        // 200 = 0.5. A child that touches neither window edge gets 0.
                        Math.abs(getDecoratedRight(child) - startDrawingPoint) / childWidth.toFloat()
                    }
                    else -> {
                        0f
                    }
                }

                val imageInterest = child.findViewById<CircleImageView>(R.id.imageInterest)
                imageInterest.borderWidth = (MAX_BORDER_WIDTH * progress).toInt()

                val titleInterest = child.findViewById<TextView>(R.id.titleInterest)
                titleInterest.alpha = progress
            }
        }
    }

    private fun scrollFromLeftToRight(recycler: RecyclerView.Recycler?, state: RecyclerView.State, dx: Int) {
        getChildAt(0)?.let { firstChild ->
            if (getDecoratedLeft(firstChild) > 0) {
                // A gap has opened left of the first child, so the item before it is placed flush
                // against that child's left edge.
                startLayoutPosition--
                val validAdapterPosition = getValidAdapterPosition(startLayoutPosition, state.itemCount, START)
                val childView = recycler!!.getViewForPosition(validAdapterPosition)
                addView(childView, 0)
                measureChildWithMargins(childView, 0, 0)

                layoutDecorated(
                        childView,
                        getDecoratedLeft(firstChild) - getDecoratedMeasuredWidth(childView),
                        paddingTop + getDecoratedTop(childView),
                        getDecoratedLeft(firstChild),
                        paddingTop + getDecoratedMeasuredHeight(childView)
                )
            }
        }

        getChildAt(childCount - 1)?.let { lastChild ->
            if (getDecoratedLeft(lastChild) > width - paddingEnd) {
                removeAndRecycleView(lastChild, recycler!!)
                // The return value is discarded. The call only wraps the decremented position and
                // stores it.
                endLayoutPosition--
                getValidAdapterPosition(endLayoutPosition, state.itemCount, END)
            }
        }

        offsetChildrenHorizontal(-dx)
    }

    private fun scrollFromRightToLeft(recycler: RecyclerView.Recycler?, state: RecyclerView.State, dx: Int) {
        getChildAt(childCount - 1)?.let { lastChild ->
            if (getDecoratedRight(lastChild) < width) {
                endLayoutPosition++
                val validAdapterPosition = getValidAdapterPosition(endLayoutPosition, state.itemCount, END)
                val childView = recycler!!.getViewForPosition(validAdapterPosition)
                addView(childView)
                measureChildWithMargins(childView, 0, 0)

                layoutDecorated(
                        childView,
                        getDecoratedRight(lastChild),
                        paddingTop + getDecoratedTop(childView),
                        getDecoratedRight(lastChild) + getDecoratedMeasuredWidth(childView),
                        paddingTop + getDecoratedMeasuredHeight(childView)
                )

            }
        }

        getChildAt(0)?.let { firstChild ->
            if (getDecoratedRight(firstChild) < paddingStart) {
                removeAndRecycleView(firstChild, recycler!!)
                // The call below wraps the incremented position back to 0 past the last item and
                // stores it.
                startLayoutPosition++
                getValidAdapterPosition(startLayoutPosition, state.itemCount, START)
            }
        }

        offsetChildrenHorizontal(-dx)
    }

    // Wraps the position around the adapter bounds and stores it for the given position type.
    private fun getValidAdapterPosition(position: Int, itemCount: Int, positionType: Int): Int {
        val newPosition: Int = when {
            // With itemCount 5, 5 maps to 0 and -1 maps to 4. Any value above the range maps to 0,
            // and any value below maps to the last item.
            position > itemCount - 1 -> 0
            position < 0 -> itemCount - 1
            else -> position
        }

        when (positionType) {
            START -> startLayoutPosition = newPosition
            END -> endLayoutPosition = newPosition
            COMMON -> {
                endLayoutPosition = newPosition
                layoutPosition = newPosition
                // layoutPosition ends one past the placed item, so the next fill iteration takes
                // the following item. That next call wraps it into range.
                layoutPosition = newPosition + 1
            }
            else -> throw IllegalArgumentException("Invalid position type!!!")
        }

        return newPosition
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The scroller finds its target view through findViewByPosition, which returns
        // clickedView.
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position

        startSmoothScroll(smoothScroller)
    }
}
