/*
 * Shows and resizes the backdrop of the Make photo button as the AppBarLayout scrolls away.
 * Visibility, height and alpha are derived from appBarOffset, which is set from outside, compared
 * with the bar's totalScrollRange. The child stays GONE until that ratio passes 0.2 in size.
 */
package com.alrobex.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

//Класс нужен для управления появлением и захватом заднего фона кнопки Make photo при появлении AppBarLayout на экране
class OverlayMakePhotoBehavior<V : View> @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null)
    : CoordinatorLayout.Behavior<V>() {

    var appBarOffset = 0f

    /**
     * Links this child's updates to an AppBarLayout sibling in the CoordinatorLayout.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout,
                                        child: V,
                                        dependency: View): Boolean {
        // Example: totalScrollRange 500 and appBarOffset -300 give -0.6. The child shows with
        // height 200, raised to minimumHeight if that is larger, and alpha (0.6 - 0.2) / 0.8 =
        // 0.5.
        val offsetPercent = (appBarOffset / (dependency as AppBarLayout).totalScrollRange)
        if (abs(offsetPercent) > 0.2f) {
            child.visibility = View.VISIBLE

            val newHeight = (dependency.totalScrollRange + appBarOffset.toFloat())

            (child.layoutParams as CoordinatorLayout.LayoutParams).let {
                if (newHeight >= child.minimumHeight) {
                    it.height = newHeight.toInt()
                    child.layoutParams = it
                } else {
                    it.height = child.minimumHeight
                    child.layoutParams = it
                }
            }

            val opacityPercent = abs(offsetPercent) - 0.2f
            val updatedOpacityPercent = opacityPercent / 0.8f

            child.alpha = updatedOpacityPercent
        } else {
            child.visibility = View.GONE
        }
        // true tells CoordinatorLayout that the child's layout changed.
        return true
    }
}
