/*
 * Reserves space under each row in getItemOffsets and paints the divider into that gap in onDraw.
 * Both ask isLast, so space and line always stay paired, and a row without an adapter position,
 * such as one being removed, gets neither.
 */
package com.alrobex.adapters.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dating.justshe.R
import com.alrobex.utils.UiUtils

/**
 * Separates the rows of a vertical settings list with the thin divider, indented from the start
 * like the row texts. No line is drawn after the last row.
 */
class ListDecorator(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Asserted non-null, so a missing drawable fails when the decorator is built; its intrinsic
     * height sizes the gap.
     */
    private val divider = ContextCompat.getDrawable(context, R.drawable.divider_thin)!!
    private val inset = UiUtils.convertDpToPx(16f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!isLast(view, parent, state)) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The line starts 16 dp in from the left padding and runs to the right padding.
        val left = parent.paddingLeft + inset
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue

            val params = child.layoutParams as RecyclerView.LayoutParams
            // The row's bottom plus its bottom margin is where the reserved gap begins;
            // translationY keeps the line with a row being animated.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position == state.itemCount - 1
    }
}
