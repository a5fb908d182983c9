package com.alrobex.adapters.decorators.swipe

import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 *
 * Config for swipe actions provider.
 *
 * @property swipeContainer View that is swiped.
 * @property leftActionViews Views located to the left of container.
 * @property topActionViews Views located on top of container.
 * @property rightActionViews Views located to the right of container.
 * @property bottomActionViews Views located at the bottom of container.
 * @property animDuration How long, in milliseconds, the animation should run. Defaults to 350L.
 * @property animInterpolator Animation interpolator. Defaults to [DecelerateInterpolator].
 *
 */
class SwipeConfig(val swipeContainer: View) {
    var leftActionViews: List<View>? = null
    var topActionViews: List<View>? = null
    var rightActionViews: List<View>? = null
    var bottomActionViews: List<View>? = null
    /**
     * Animation length in milliseconds.
     */
    var animDuration = 350L
    var animInterpolator = DecelerateInterpolator()
    var isSingleItem = true
    /**
     * The default holds only UNDEFINED, with no concrete side.
     */
    var swipeDirections = listOf(Swipable.MoveDirection.UNDEFINED)

    enum class ActionAnimation {
        SLIP_DOWN_FROM_TOP
    }

    /**
     * SLIP_DOWN_FROM_TOP is the only value, so every side uses it.
     */
    var mLeftActionsAnimation = ActionAnimation.SLIP_DOWN_FROM_TOP
    var mTopActionsAnimation = ActionAnimation.SLIP_DOWN_FROM_TOP
    var mRightActionsAnimation = ActionAnimation.SLIP_DOWN_FROM_TOP
    var mBottomActionsAnimation = ActionAnimation.SLIP_DOWN_FROM_TOP
}
