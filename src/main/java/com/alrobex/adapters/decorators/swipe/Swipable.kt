/*
 * Describes a view that can be swiped in four directions, reports its State to an optional
 * StateListener, and is driven through open, close and scroll operations.
 */
package com.alrobex.adapters.decorators.swipe

interface Swipable {
    enum class MoveDirection {
        LEFT, TOP, RIGHT, BOTTOM, UNDEFINED
    }

    enum class State {
        NORMAL,
        SWIPING,
        FLING,
        LEFT_SWIPED,
        TOP_SWIPED,
        RIGHT_SWIPED,
        BOTTOM_SWIPED
    }

    interface StateListener {
        fun onStateChanged(swipable: Swipable, state: State)
    }

    /// Configuration
    var state: State
    var moveDirection: MoveDirection
    var stateListener: StateListener?
    val swipeActionsConfig: SwipeConfig

    fun animateActionViews()

    /// Operations
    fun open(moveDirection: MoveDirection? = null)

    fun close()

    fun finishScrollHorizontally()

    fun finishScrollVertically()

    /**
     * Both scroll calls default distance to 0f when called without one.
     */
    fun scrollHorizontally(distance: Float = 0f)

    fun scrollVertically(distance: Float = 0f)
}
