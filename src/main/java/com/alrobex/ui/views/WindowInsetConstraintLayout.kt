/*
 * Lays its content out behind the status bar and hands the system window insets on to its children
 * itself. The listener set in init stores the insets and requests a layout. onMeasure then
 * dispatches them to children that fit system windows, or turns them into margins on one child
 * that does not. onDraw paints a colored strip under the status bar from the stored top inset. All
 * of this is set up only when the layout fits system windows on API 21 or later.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alrobex.dating.R

class WindowInsetConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var drawStatusBarBackground: Boolean = false
    private var lastInsets: WindowInsetsCompat? = null
    private var statusBarDrawable: Drawable? = null
    private var isDispatchAllChild: Boolean = false

    init {
        // getFitsSystemWindows reflects the fitsSystemWindows attribute the View constructor has
        // already applied. Without it no listener is set and the layout behaves as a plain
        // ConstraintLayout.
        if (ViewCompat.getFitsSystemWindows(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setOnApplyWindowInsetsListener(this, androidx.core.view.OnApplyWindowInsetsListener { _, insets ->
                setChildInsets(insets, insets.systemWindowInsetTop > 0)
                // Consuming stops the framework from passing the insets down, so children get them
                // only through onMeasure.
                insets.consumeSystemWindowInsets()
            })
            // These flags let the content extend under the status bar, which is why the insets are
            // applied by hand.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val a = context.obtainStyledAttributes(attrs, R.styleable.WindowInsetConstraintLayout)
            // Attribute 1 is the bar color, and 0 means no drawable, so a fully transparent color
            // also draws nothing. Attribute 0 sets isDispatchAllChild.
            val barColor = a.getColor(1, 0)
            if (barColor != 0) {
                statusBarDrawable = ColorDrawable(barColor)
            }
            isDispatchAllChild = a.getBoolean(0, false)
            a.recycle()
        }
    }

    private fun setChildInsets(insets: WindowInsetsCompat, draw: Boolean) {
        lastInsets = insets
        drawStatusBarBackground = draw
        // onDraw runs only when the bar must be drawn or a background exists. requestLayout reruns
        // onMeasure with the new insets.
        setWillNotDraw(!draw && background == null)
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val applyInsets: Boolean = lastInsets != null && ViewCompat.getFitsSystemWindows(this)

        val insets = lastInsets
        val count = childCount
        var marginsApplied = false
        // Children are visited in index order. The loop stops at the first child that fits system
        // windows and consumes the insets, unless isDispatchAllChild is set. The first child that
        // does not fit gets the insets as margins, and the loop stops there unless
        // isDispatchAllChild is set. marginsApplied keeps later children from getting margins as
        // well.
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams as ConstraintLayout.LayoutParams
                if (applyInsets) {
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val ins = insets!!.replaceSystemWindowInsets(
                                insets.systemWindowInsetLeft,
                                insets.systemWindowInsetTop,
                                insets.systemWindowInsetRight,
                                insets.systemWindowInsetBottom
                            )
                            val newIns = ViewCompat.dispatchApplyWindowInsets(child, ins)
                            if (!isDispatchAllChild && newIns.isConsumed) break
                        }
                    } else if (!marginsApplied && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val ins = insets!!.replaceSystemWindowInsets(
                            insets.systemWindowInsetLeft,
                            insets.systemWindowInsetTop,
                            insets.systemWindowInsetRight,
                            insets.systemWindowInsetBottom
                        )
                        // Set before super.onMeasure, so this same pass measures the child inside
                        // the bars; a 24px status bar gives a top margin of 24.
                        lp.leftMargin = ins.systemWindowInsetLeft
                        lp.topMargin = ins.systemWindowInsetTop
                        lp.rightMargin = ins.systemWindowInsetRight
                        lp.bottomMargin = ins.systemWindowInsetBottom
                        marginsApplied = true
                        if (!isDispatchAllChild) break
                    }
                }
            }
        }

        super.onMeasure(widthSpec, heightSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas!!)

        // Drawn after super.onDraw, so the strip covers the background: full width and as tall as
        // the top inset. canvas!! throws if the canvas is null.
        if (drawStatusBarBackground && statusBarDrawable != null) {
            val inset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && lastInsets != null) {
                lastInsets!!.systemWindowInsetTop
            } else {
                0
            }
            if (inset > 0) {
                statusBarDrawable?.setBounds(0, 0, width, inset)
                statusBarDrawable?.draw(canvas)
            }
        }
    }
}
