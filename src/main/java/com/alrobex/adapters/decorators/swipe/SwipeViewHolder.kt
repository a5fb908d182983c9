/*
 * Turns a list row into a swipeable item that reveals action views on its left and right. After
 * the first layout pass it reads a config, stores the container to move, the allowed directions
 * and the action views, and sums their widths. Drag calls go to scrollHorizontally, and the
 * gesture ends with finishScrollHorizontally, which calls open or close. Each movement animates
 * the container and, on every frame, the action views. Status changes go to decoratorCallback when
 * an animation starts and to stateListener through the state setter when it ends.
 */
package com.alrobex.adapters.decorators.swipe

import android.view.View

import com.alrobex.adapters.base.recycler.VhBase

abstract class SwipeViewHolder(itemView: View) : VhBase(itemView), Swipable {

    /**
     * Sums of the action views' widths, filled once in the posted init block and zero until then;
     * each is the farthest the container moves toward that side.
     */
    private var rightActionsWidth: Float = 0f
    private var leftActionsWidth: Float = 0f
    private var topActionsWidth: Float = 0f
    private var bottomActionsWidth: Float = 0f
    private lateinit var swipeContainer: View
    private var leftActionViews: List<View> = ArrayList()
    private var topActionViews: List<View> = ArrayList()
    private var rightActionViews: List<View> = ArrayList()
    private var bottomActionViews: List<View> = ArrayList()
    private lateinit var swipeDirections: List<Swipable.MoveDirection>
    override var stateListener: Swipable.StateListener? = null
    /**
     * Every assignment, even of the same value, notifies stateListener.
     */
    override var state: Swipable.State = Swipable.State.NORMAL
        set(value) {
            field = value
            stateListener?.onStateChanged(this, value)
        }
    override var moveDirection: Swipable.MoveDirection = Swipable.MoveDirection.UNDEFINED
    internal var decoratorCallback: DecoratorCallback? = null

    init {
        // Posted so the action views are laid out before their widths are read; reading them in
        // the constructor would give zero.
        itemView.post {
            with(swipeActionsConfig) {
                this@SwipeViewHolder.swipeContainer = swipeContainer
                this@SwipeViewHolder.swipeDirections = swipeDirections
                leftActionViews?.apply {
                    this@SwipeViewHolder.leftActionViews = this
                    forEach {
                        leftActionsWidth += it.width
                    }
                }
                topActionViews?.apply {
                    this@SwipeViewHolder.topActionViews = this
                    forEach {
                        topActionsWidth += it.width
                    }
                }
                rightActionViews?.apply {
                    this@SwipeViewHolder.rightActionViews = this
                    forEach {
                        rightActionsWidth += it.width
                    }
                }
                bottomActionViews?.apply {
                    this@SwipeViewHolder.bottomActionViews = this
                    forEach {
                        bottomActionsWidth += it.width
                    }
                }
            }
        }
    }

    override fun scrollVertically(distance: Float) {
        TODO("not implemented")
    }

    override fun scrollHorizontally(distance: Float) {
        // The drag can arrive before the posted init runs; swipeDirections is set in that same
        // block, so this check also covers calculateScrollDistanceX.
        if (::swipeContainer.isInitialized) {
            val viewPropertyAnimator = swipeContainer.animate()
            viewPropertyAnimator.x(calculateScrollDistanceX(distance))
            // Zero duration makes the container jump straight to the finger's position.
            viewPropertyAnimator.duration = 0
            viewPropertyAnimator.interpolator = swipeActionsConfig.animInterpolator
            viewPropertyAnimator.setUpdateListener {
                animateActionViews()
            }
            viewPropertyAnimator.start()
        }
    }

    override fun finishScrollVertically() {
        TODO("not implemented")
    }

    /**
     * Needs the posted init to have run, as open and close do.
     */
    override fun finishScrollHorizontally() {
        when (state) {
            Swipable.State.SWIPING -> {
                when {
                    // A slow drag snaps by the halfway mark: with leftActionsWidth 200, x 120
                    // opens and x 80 closes; x exactly 100 or 0 falls through to NORMAL with no
                    // animation.
                    swipeContainer.x > 0 && swipeContainer.x > leftActionsWidth / 2 -> {
                        open(Swipable.MoveDirection.RIGHT)
                        return
                    }
                    swipeContainer.x > 0 && swipeContainer.x < leftActionsWidth / 2 -> {
                        close()
                        return
                    }
                    swipeContainer.x < 0 && swipeContainer.x > -rightActionsWidth / 2 -> {
                        close()
                        return
                    }
                    swipeContainer.x < 0 && swipeContainer.x < -rightActionsWidth / 2 -> {
                        open(Swipable.MoveDirection.LEFT)
                        return
                    }
                }
            }
            Swipable.State.FLING -> {
                when {
                    // A fling uses the direction of travel, not the distance: moving back toward
                    // zero closes the item however far it was open.
                    swipeContainer.x > 0 && moveDirection == Swipable.MoveDirection.RIGHT -> {
                        open(moveDirection)
                        return
                    }
                    swipeContainer.x > 0 && moveDirection == Swipable.MoveDirection.LEFT -> {
                        close()
                        return
                    }
                    swipeContainer.x < 0 && moveDirection == Swipable.MoveDirection.LEFT -> {
                        open(moveDirection)
                        return
                    }
                    swipeContainer.x < 0 && moveDirection == Swipable.MoveDirection.RIGHT -> {
                        close()
                        return
                    }
                }
            }
            else -> return
        }
        state = Swipable.State.NORMAL
    }

    override fun open(moveDirection: Swipable.MoveDirection?) {
        // The callback hears SWIPING and then the target state at once, while state changes only
        // when the animation ends.
        decoratorCallback?.onStateChanged(this, Swipable.State.SWIPING)
        val viewPropertyAnimator = swipeContainer.animate()
        viewPropertyAnimator.duration = swipeActionsConfig.animDuration
        viewPropertyAnimator.interpolator = swipeActionsConfig.animInterpolator
        viewPropertyAnimator.setUpdateListener {
            animateActionViews()
        }
        when (moveDirection) {
            Swipable.MoveDirection.RIGHT -> {
                decoratorCallback?.onStateChanged(this, Swipable.State.RIGHT_SWIPED)
                // Moving right puts x at leftActionsWidth, which shows the left actions in full;
                // LEFT mirrors this with -rightActionsWidth.
                viewPropertyAnimator.x(leftActionsWidth)
                viewPropertyAnimator.withEndAction {
                    state = Swipable.State.RIGHT_SWIPED
                }
            }
            Swipable.MoveDirection.LEFT -> {
                decoratorCallback?.onStateChanged(this, Swipable.State.LEFT_SWIPED)
                viewPropertyAnimator.x(-rightActionsWidth)
                viewPropertyAnimator.withEndAction {
                    state = Swipable.State.LEFT_SWIPED
                }
            }
            Swipable.MoveDirection.TOP -> {
                decoratorCallback?.onStateChanged(this, Swipable.State.TOP_SWIPED)
                viewPropertyAnimator.y(-bottomActionsWidth)
                viewPropertyAnimator.withEndAction {
                    state = Swipable.State.TOP_SWIPED
                }
            }
            Swipable.MoveDirection.BOTTOM -> {
                decoratorCallback?.onStateChanged(this, Swipable.State.BOTTOM_SWIPED)
                viewPropertyAnimator.y(topActionsWidth)
                viewPropertyAnimator.withEndAction {
                    state = Swipable.State.BOTTOM_SWIPED
                }
            }
            else -> {
            }
        }
        viewPropertyAnimator.start()
    }

    override fun close() {
        decoratorCallback?.onStateChanged(this, Swipable.State.NORMAL)
        val viewPropertyAnimator = swipeContainer.animate()
        viewPropertyAnimator.duration = swipeActionsConfig.animDuration
        viewPropertyAnimator.interpolator = swipeActionsConfig.animInterpolator
        // Both axes are reset, so this closes a horizontal or a vertical opening.
        viewPropertyAnimator.x(0f)
        viewPropertyAnimator.y(0f)
        viewPropertyAnimator.setUpdateListener {
            animateActionViews()
        }
        viewPropertyAnimator.withEndAction {
            state = Swipable.State.NORMAL
        }
        viewPropertyAnimator.start()
    }

    private fun calculateScrollDistanceX(distance: Float): Float {
        // A positive distance moves the container left: x 50 with distance -100 gives 150.
        val scrollDistance = swipeContainer.x - distance
        if (scrollDistance > 0 && !swipeDirections.contains(Swipable.MoveDirection.RIGHT)) return 0f
        // That 150 becomes 120 when leftActionsWidth is 120, or 0 when RIGHT is not in
        // swipeDirections.
        if (scrollDistance > 0 && scrollDistance > leftActionsWidth) return leftActionsWidth
        if (scrollDistance < 0 && !swipeDirections.contains(Swipable.MoveDirection.LEFT)) return 0f
        if (scrollDistance < 0 && scrollDistance < -rightActionsWidth) return -rightActionsWidth
        return scrollDistance
    }

    override fun animateActionViews() {
        // x is checked first, so the top and bottom branches run only when x is exactly zero.
        when {
            swipeContainer.x < 0 -> animateRightActionViews()
            swipeContainer.x > 0 -> animateLeftActionViews()
            swipeContainer.y > 0 -> animateTopActionViews()
            swipeContainer.y < 0 -> animateBottomActionViews()
        }
    }

    private fun animateBottomActionViews() {
        TODO()
    }

    private fun animateTopActionViews() {
        TODO()
    }

    private fun animateLeftActionViews() {
        when (swipeActionsConfig.mRightActionsAnimation) {
            SwipeConfig.ActionAnimation.SLIP_DOWN_FROM_TOP -> {
            }
            else -> {
            }
        }
    }

    private fun animateRightActionViews() {
        when (swipeActionsConfig.mRightActionsAnimation) {
            SwipeConfig.ActionAnimation.SLIP_DOWN_FROM_TOP -> {
                var previousItemWidth = 0f
                rightActionViews.forEachIndexed { index, view ->
                    // every action view after the first slides in proportion to the swipe offset
                    previousItemWidth += view.width
                    if (index != 0) {
                        // The resting x that lines the view up with the right edge of the row.
                        val previousItemX = (itemView.width - view.width).toFloat()
                        // This works out to minus the widths of the earlier views over
                        // rightActionsWidth: with a 1000-wide row, two 100-wide views and
                        // rightActionsWidth 200, the second view gives (1000-200-900)/200 = -0.5.
                        val progress = (itemView.width - previousItemWidth - previousItemX) / rightActionsWidth
                        // Because x is negative while open, swipeX is positive: at x -200 it is
                        // 100, so the second view moves from 900 to 800, and at x -100 it sits at
                        // 850.
                        val swipeX = progress * swipeContainer.x
                        view.animate().apply {
                            x(previousItemX - swipeX)
                            duration = 0L
                            start()
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Told of the target state when open or close begins, before the state property changes.
     */
    interface DecoratorCallback {
        fun onStateChanged(swipable: Swipable, state: Swipable.State)
    }

}
