package com.alrobex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.chip.ChipGroup

class SmartRepliesGroup @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ChipGroup(context, attributeSet, defStyle) {

    /**
     * If the chips exceed the measured width, add remaining chips to new lines.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else {
            // An UNSPECIFIED width imposes no wrap limit.
            Integer.MAX_VALUE
        }
        var right = paddingLeft
        var top = paddingTop
        // With no visible children the measured height is paddingTop plus paddingBottom.
        var bottom = top
        val maxRight = maxWidth - paddingRight
        // Right edge of the widest line.
        var maxRowWidth = 0
        // Right margin of the last measured child with margins.
        var lastRightMargin = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.GONE) {
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            var childLeftMargin = 0
            var childRightMargin = 0
            val lp = child.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                childLeftMargin = lp.leftMargin
                childRightMargin = lp.rightMargin
                lastRightMargin = childRightMargin
            }
            // If the current new child cannot fit into this line, move it to next line.
            if ((right + childLeftMargin + child.measuredWidth) > maxRight && !isSingleLine) {
                right = paddingLeft
                // The new line starts below the previous child's bottom plus lineSpacing.
                top = bottom + lineSpacing
            }
            val childRight = right + childLeftMargin + child.measuredWidth
            bottom = top + child.measuredHeight
            if (childRight > maxRowWidth) {
                maxRowWidth = childRight
            }
            // Add the child's width, its left and right margins and the item spacing
            right += childLeftMargin + childRightMargin + child.measuredWidth + itemSpacing
        }
        // Only the last margined child's right margin is added, then the right padding. Example: widest row
        // ends at 300 and that margin is 8, so 308 plus paddingRight is requested.
        val measuredWidth: Int = getMeasuredDimension(widthSize, widthMode, maxRowWidth + lastRightMargin + paddingRight)
        val measuredHeight: Int = getMeasuredDimension(heightSize, heightMode, bottom + paddingBottom)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    private fun getMeasuredDimension(size: Int, mode: Int, childrenEdge: Int): Int {
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            // AT_MOST caps the content size at the spec size.
            MeasureSpec.AT_MOST -> childrenEdge.coerceAtMost(size)
            else -> childrenEdge
        }
    }
}
