/*
 * Gives a frame layout the same inset handling. With fitsSystemWindows on API 21 or later it lays
 * content out behind the status bar, stores the insets its listener receives, and hands them to
 * children on the next measure. It has no option and no early exit, so every visible child that
 * fits system windows gets the insets dispatched and every other visible child gets them as
 * margins. onDraw then paints the status bar color over the top inset.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alrobex.dating.R

class WindowInsetFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var drawStatusBarBackground: Boolean = false
    private var lastInsets: WindowInsetsCompat? = null
    private var statusBarDrawable: Drawable? = null

    init {
        if (ViewCompat.getFitsSystemWindows(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setOnApplyWindowInsetsListener(this, androidx.core.view.OnApplyWindowInsetsListener { _, insets ->
                setChildInsets(insets, insets.systemWindowInsetTop > 0)
                // Consumed so the framework does not pass the insets on; onMeasure does that
                // instead.
                insets.consumeSystemWindowInsets()
            })
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val a = context.obtainStyledAttributes(attrs, R.styleable.WindowInsetFrameLayout)
            // Attribute 1 is the bar color; a value of 0 leaves statusBarDrawable null, and no
            // strip is drawn.
            val barColor = a.getColor(1, 0)
            if (barColor != 0) {
                statusBarDrawable = ColorDrawable(barColor)
            }
            a.recycle()
        }
    }

    private fun setChildInsets(insets: WindowInsetsCompat, draw: Boolean) {
        lastInsets = insets
        drawStatusBarBackground = draw
        // Lets onDraw run when the strip or a background must be drawn, then remeasures with the
        // stored insets.
        setWillNotDraw(!draw && background == null)
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val applyInsets: Boolean = lastInsets != null && ViewCompat.getFitsSystemWindows(this)

        val insets = lastInsets
        val count = childCount
        // Nothing leaves this loop early: with two children that do not fit and a 24px top inset,
        // both get a top margin of 24.
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams as LayoutParams
                if (applyInsets) {
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val ins = insets!!.replaceSystemWindowInsets(
                                insets.systemWindowInsetLeft,
                                insets.systemWindowInsetTop,
                                insets.systemWindowInsetRight,
                                insets.systemWindowInsetBottom
                            )
                            // The result is ignored, so one child consuming the insets does not
                            // affect the others.
                            ViewCompat.dispatchApplyWindowInsets(child, ins)
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val ins = insets!!.replaceSystemWindowInsets(
                            insets.systemWindowInsetLeft,
                            insets.systemWindowInsetTop,
                            insets.systemWindowInsetRight,
                            insets.systemWindowInsetBottom
                        )
                        // Set before super.onMeasure so this pass uses them. The margins are
                        // rewritten on every measure while insets are stored.
                        lp.leftMargin = ins.systemWindowInsetLeft
                        lp.topMargin = ins.systemWindowInsetTop
                        lp.rightMargin = ins.systemWindowInsetRight
                        lp.bottomMargin = ins.systemWindowInsetBottom
                    }
                }
            }
        }

        super.onMeasure(widthSpec, heightSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas!!)

        // Full width, as tall as the stored top inset, and drawn after the background, so the
        // strip covers it.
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
