/*
 * Adds swipe-to-reveal behaviour to the items of a RecyclerView that uses a LinearLayoutManager,
 * with items moving across the list's scroll axis. A touch listener picks the Swipable holder
 * under ACTION_DOWN and claims the gesture once movement across the scroll axis passes the touch
 * slop. It then feeds events to a GestureDetector, whose scroll and fling callbacks move that
 * holder, and ACTION_UP or ACTION_CANCEL settles the holder through actionUp. Holders report state
 * changes back through onStateChanged, which records swiped adapter positions in swipedItems, and
 * an attach listener reapplies those offsets when views are attached again. A SwipeRefreshLayout
 * ancestor, if one is found, is disabled while an item is being swiped.
 */
package com.alrobex.adapters.decorators.swipe

import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

class SwipeItemDecorator(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration(),
    SwipeViewHolder.DecoratorCallback {

    /**
     * Long-press is switched off in init, so this detector only drives the scroll and fling
     * callbacks of SwipeGestureListener.
     */
    private val gestureDetector = GestureDetector(recyclerView.context, SwipeGestureListener())
    /**
     * Minimum travel in pixels, taken from the platform's scaled touch slop, before a move counts
     * as a swipe.
     */
    private val slop: Int
    /**
     * Holder under the current touch, set on ACTION_DOWN and cleared by actionUp; the gesture
     * callbacks do nothing while it is null.
     */
    private var selectedViewHolder: Swipable? = null
    /**
     * Adapter position of the most recently swiped item, or NO_POSITION when none is tracked.
     */
    private var lastSwipedHolderPosition: Int
    /**
     * Keyed by adapter position, so an opened state outlives view recycling and can be reapplied
     * on attach.
     */
    private val swipedItems: SparseArray<Swipable.State>
    /**
     * Nearest ancestor SwipeRefreshLayout, looked up once at the end of init; stays null when
     * there is none.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Touch coordinates at ACTION_DOWN, compared with later moves to test the slop.
     */
    private var downX = 0F
    private var downY = 0F

    init {
        gestureDetector.setIsLongpressEnabled(false)

        val configuration = ViewConfiguration.get(recyclerView.context)
        slop = configuration.scaledTouchSlop

        lastSwipedHolderPosition = RecyclerView.NO_POSITION
        swipedItems = SparseArray()

        // The layout manager must be set before this decorator is built, because its orientation
        // picks the swipe axis in every later call.
        val layoutManager = recyclerView.layoutManager
            ?: throw IllegalStateException("First setup layout manager to RecyclerView!")

        if (layoutManager !is LinearLayoutManager) {
            throw IllegalStateException("Wrong LayoutManager!!! SwipeItemDecorator support only LinearLayoutManager!")
        }

        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    // This branch does not return, so ACTION_DOWN also reaches the gesture
                    // detector at the bottom, which needs it to begin tracking a gesture.
                    MotionEvent.ACTION_DOWN -> {
                        downX = e.x
                        downY = e.y
                        // When no child is under the touch, selectedViewHolder keeps its previous
                        // value, which actionUp leaves null.
                        recyclerView.findChildViewUnder(e.x, e.y)?.let {
                            val viewHolder = recyclerView.getChildViewHolder(it)

                            if (viewHolder is Swipable) {
                                selectedViewHolder = viewHolder
                                // Throws before any movement if the holder's configured directions
                                // do not fit the list orientation.
                                ensureHolderSwipeDirectionsCorrect()
                                if (viewHolder is SwipeViewHolder) {
                                    // Registers this decorator so the holder can report state
                                    // changes through onStateChanged.
                                    viewHolder.decoratorCallback = this@SwipeItemDecorator
                                }
                            }
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val layoutOrientation = (recyclerView.layoutManager as LinearLayoutManager).orientation
                        // Once the list itself is being dragged, no item swipe is started.
                        if (selectedViewHolder == null || recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            return false
                        }

                        // A horizontal list swipes its items vertically and vice versa
                        if (layoutOrientation == LinearLayoutManager.HORIZONTAL) {
                            // Example: in a horizontal list with a slop of 8, a touch down at y =
                            // 100 that moves to y = 110 gives dy = 10, which is above 8, so the
                            // gesture is intercepted.
                            val dy = abs(downY - e.y)
                            if (dy > slop) {
                                // Disabling refresh and parent interception keeps ancestors from
                                // taking over the gesture while the item moves; actionUp turns
                                // both back on.
                                swipeRefreshLayout?.isEnabled = false
                                recyclerView.requestDisallowInterceptTouchEvent(true)
                                // Returning true routes the rest of the gesture to onTouchEvent
                                // below.
                                return true
                            }
                        } else if (layoutOrientation == LinearLayoutManager.VERTICAL) {
                            val dx = abs(downX - e.x)
                            if (dx > slop) {
                                swipeRefreshLayout?.isEnabled = false
                                recyclerView.requestDisallowInterceptTouchEvent(true)
                                return true
                            }
                        }
                        return false
                    }

                    // Settles the holder even when the gesture was never intercepted, such as a
                    // plain tap.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        selectedViewHolder?.let { actionUp(it) }
                        return false
                    }
                }

                return gestureDetector.onTouchEvent(e)
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Every event of an intercepted gesture goes to the detector, which calls onScroll
                // and onFling.
                gestureDetector.onTouchEvent(e)
                when (e.actionMasked) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        selectedViewHolder?.let { actionUp(it) }
                    }
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val viewHolder = recyclerView.getChildViewHolder(view)
                if (viewHolder !is Swipable) {
                    return
                }

                // The state is null when the position has no entry, which is why the presence
                // check below is made separately.
                val state = swipedItems[viewHolder.adapterPosition]
                val swipeConfig = viewHolder.swipeActionsConfig

                // Reapplies the stored offset, so a view shown again opens to the same position as
                // before.
                if (swipedItems.indexOfKey(viewHolder.adapterPosition) >= 0) {
                    setSwiped(state, swipeConfig)
                }

                val holderState = if (swipedItems.indexOfKey(viewHolder.adapterPosition) >= 0) {
                    state
                } else {
                    Swipable.State.NORMAL
                }

                // Holders with no stored entry are reset to NORMAL, so a reused view does not keep
                // the state of the item it showed before.
                viewHolder.state = holderState
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val viewHolder = recyclerView.getChildViewHolder(view)
                if (viewHolder is Swipable) {
                    // Clears the offset on detach, so a reused view starts out closed unless the
                    // attach listener reopens it.
                    viewHolder.swipeActionsConfig.swipeContainer.x = 0f
                    viewHolder.swipeActionsConfig.swipeContainer.y = 0f
                }
            }
        })

        findSwipeRefreshLayout(recyclerView)
    }

    /**
     * Walks up the parents one level per call until it meets a SwipeRefreshLayout or a parent that
     * is not a View.
     */
    private fun findSwipeRefreshLayout(view: View) {
        view.parent ?: return

        val parent = view.parent

        if (parent is SwipeRefreshLayout) {
            swipeRefreshLayout = parent
        } else if (parent is View) {
            findSwipeRefreshLayout(parent)
        }
    }

    /**
     * Offsets the container by the total size of the action views on the revealed side. Example:
     * LEFT_SWIPED with right action views 120 and 80 px wide sets x = -200. The sizes are measured
     * ones, so they are zero for views that have not been measured, and `!!` throws if that side's
     * view list is null.
     */
    private fun setSwiped(state: Swipable.State?, swipeConfig: SwipeConfig) {
        // Despite its name, this holds summed heights in the TOP and BOTTOM cases.
        var width = 0

        when (state) {
            Swipable.State.LEFT_SWIPED -> {
                for (view in swipeConfig.rightActionViews!!) {
                    width += view.measuredWidth
                }
                swipeConfig.swipeContainer.x = -width.toFloat()
            }

            Swipable.State.TOP_SWIPED -> {
                for (view in swipeConfig.bottomActionViews!!) {
                    width += view.measuredHeight
                }
                swipeConfig.swipeContainer.y = -width.toFloat()
            }

            Swipable.State.RIGHT_SWIPED -> {
                for (view in swipeConfig.leftActionViews!!) {
                    width += view.measuredWidth
                }
                swipeConfig.swipeContainer.x = width.toFloat()
            }

            Swipable.State.BOTTOM_SWIPED -> {
                for (view in swipeConfig.topActionViews!!) {
                    width += view.measuredHeight
                }
                swipeConfig.swipeContainer.y = width.toFloat()
            }

            else -> {}
        }
    }

    /**
     * Finishes motion along the axis across the list orientation, then undoes what the MOVE branch
     * disabled and clears the selection.
     */
    private fun actionUp(it: Swipable) {
        when ((recyclerView.layoutManager as LinearLayoutManager).orientation) {
            LinearLayoutManager.HORIZONTAL -> it.finishScrollVertically()
            else -> it.finishScrollHorizontally()
        }
        recyclerView.requestDisallowInterceptTouchEvent(false)
        swipeRefreshLayout?.isEnabled = true
        selectedViewHolder = null
    }

    /**
     * Keeps swipes across the scroll axis: a VERTICAL list allows only LEFT and RIGHT, and a
     * HORIZONTAL list allows only TOP and BOTTOM.
     */
    private fun ensureHolderSwipeDirectionsCorrect() {
        val swipableHolder = selectedViewHolder!!
        val directions = swipableHolder.swipeActionsConfig.swipeDirections

        if ((recyclerView.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.VERTICAL
            && (directions.contains(Swipable.MoveDirection.TOP) || directions.contains(Swipable.MoveDirection.BOTTOM))
        ) {
            throw IllegalStateException("LinearLayoutManager with VERTICAL orientation can contain swipe directions as LEFT and/or RIGHT only!")
        }

        if ((recyclerView.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL
            && (directions.contains(Swipable.MoveDirection.LEFT) || directions.contains(Swipable.MoveDirection.RIGHT))
        ) {
            throw IllegalStateException("LinearLayoutManager with HORIZONTAL orientation can contain swipe directions as TOP and/or BOTTOM only!")
        }
    }

    override fun onStateChanged(swipable: Swipable, state: Swipable.State) {
        when (state) {
            Swipable.State.LEFT_SWIPED,
            Swipable.State.TOP_SWIPED,
            Swipable.State.RIGHT_SWIPED,
            Swipable.State.BOTTOM_SWIPED -> {
                val holder = swipable as RecyclerView.ViewHolder
                // Each swiped state overwrites the previous entry for that position and becomes
                // the item that closeLastSwipedItem targets.
                lastSwipedHolderPosition = holder.adapterPosition
                swipedItems.put(holder.adapterPosition, state)
            }

            Swipable.State.NORMAL -> {
                val holder = swipable as RecyclerView.ViewHolder
                // Returning to NORMAL drops the entry, so later attaches no longer reopen the
                // item.
                swipedItems.remove(holder.adapterPosition)
                lastSwipedHolderPosition = RecyclerView.NO_POSITION
            }

            Swipable.State.SWIPING -> {
                // In single-item mode, starting a new swipe closes the item left open before it.
                if (swipable.swipeActionsConfig.isSingleItem) {
                    if (swipedItems.size() > 0) {
                        closeLastSwipedItem()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Visible holders are closed directly. Positions with no bound holder are only dropped from
     * swipedItems, so they attach later as NORMAL.
     */
    fun closeAllSwipedItems() {
        for (i in 0 until swipedItems.size()) {
            val key = swipedItems.keyAt(i)
            val holder = recyclerView.findViewHolderForAdapterPosition(key) as Swipable?
            if (holder != null) {
                holder.close()
            }
            lastSwipedHolderPosition = RecyclerView.NO_POSITION
        }

        swipedItems.clear()
    }

    fun closeLastSwipedItem() {
        if (lastSwipedHolderPosition != RecyclerView.NO_POSITION) {
            // The entry is removed before the holder is closed, so attaching the view again will
            // not reopen it even if no holder is found now.
            swipedItems.remove(lastSwipedHolderPosition)
            val viewHolder =
                recyclerView.findViewHolderForAdapterPosition(lastSwipedHolderPosition)
            if (viewHolder is Swipable) {
                viewHolder.close()
            }

            lastSwipedHolderPosition = RecyclerView.NO_POSITION
        }
    }

    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (selectedViewHolder != null) {
                val swipableHolder = selectedViewHolder ?: return true

                if (swipableHolder.swipeActionsConfig.isSingleItem) {
                    // This is the same single-item rule as in onStateChanged, applied as scrolling
                    // starts; -1 is the value of NO_POSITION.
                    if (lastSwipedHolderPosition != -1) {
                        (recyclerView.findViewHolderForAdapterPosition(lastSwipedHolderPosition) as? Swipable)?.close()
                        swipedItems.remove(lastSwipedHolderPosition)
                        lastSwipedHolderPosition = -1
                    }
                }

                val layoutOrientation = (recyclerView.layoutManager as LinearLayoutManager).orientation

                swipableHolder.state = Swipable.State.SWIPING
                // The direction is recomputed on each scroll event, so it follows the finger
                // whenever the drag reverses.
                swipableHolder.moveDirection = getMoveDirection(layoutOrientation, distanceX, distanceY)

                if (layoutOrientation == LinearLayoutManager.HORIZONTAL) {
                    swipableHolder.scrollVertically(distanceY)
                } else {
                    swipableHolder.scrollHorizontally(distanceX)
                }
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (selectedViewHolder != null) {
                val swipableViewHolder = selectedViewHolder ?: return true

                val layoutOrientation = (recyclerView.layoutManager as LinearLayoutManager).orientation

                // The holder gets no velocity here and completes the fling on its own.
                swipableViewHolder.state = Swipable.State.FLING
                if (layoutOrientation == LinearLayoutManager.HORIZONTAL) {
                    swipableViewHolder.scrollVertically()
                } else {
                    swipableViewHolder.scrollHorizontally()
                }
            }
            return true
        }

        /**
         * GestureDetector distances are the previous position minus the current one. For example,
         * distanceX = 15 means the finger moved 15 px left, giving LEFT; -15 gives RIGHT, and 0
         * gives UNDEFINED.
         */
        private fun getMoveDirection(layoutOrientation: Int, distanceX: Float, distanceY: Float): Swipable.MoveDirection {
            val direction: Swipable.MoveDirection
            when (layoutOrientation) {
                LinearLayoutManager.VERTICAL -> {
                    when {
                        distanceX < 0 -> {
                            direction = Swipable.MoveDirection.RIGHT
                        } // swipe to right
                        distanceX > 0 -> {
                            direction = Swipable.MoveDirection.LEFT
                        } // swipe to left
                        distanceX == 0.0f -> {
                            direction = Swipable.MoveDirection.UNDEFINED
                        }
                        else -> {
                            throw IllegalStateException("Unexpected behavior!")
                        }
                    }
                }

                else -> {
                    throw NotImplementedError()
                }
            }
            return direction
        }
    }
}
