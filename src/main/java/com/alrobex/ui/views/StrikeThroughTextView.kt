/*
 * Draws a straight line across the text view at a set angle, on top of the normal text. The angle
 * setter reduces the degrees modulo 360 and stores them as radians in optimizedAngle. The four
 * calculate methods read optimizedAngle on every onDraw and work out the end points from the
 * current width and height; they keep no other state. Paint, color, width and angle can come from
 * XML attributes or be set in code.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alrobex.dating.R
import com.alrobex.utils.UiUtils
import kotlin.math.tan

/**
 * Custom TextView that allows to draw a diagonal strike-through line through text
 */
class StrikeThroughTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attributeSet, defStyle) {

    /**
     * Paint for the line, red with a 1dp stroke by default. Assigning a new Paint redraws through
     * the setter, but changing fields of the existing Paint, as init does, does not call
     * invalidate.
     */
    var strikeLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = UiUtils.convertDpToPx(1f).toFloat()
    }
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Keeps the raw value and derives optimizedAngle from it. The remainder keeps the sign, so 405
     * becomes 45.0 and -30 stays -30.0 before conversion.
     */
    var lineAngleInDegrees = 0
        set(value) {
            field = value
            setOptimizedAngle(value % 360.toDouble())
            invalidate()
        }

    /**
     * Radian form of the reduced angle, e.g. 45 degrees gives about 0.785; all four calculate
     * methods read it.
     */
    private var optimizedAngle: Double = 0.0

    private fun setOptimizedAngle(value: Double) {
        optimizedAngle = Math.toRadians(value)
    }

    /**
     * Reads attributes by index: 0 is the angle, 1 the color and 2 the stroke width, with defaults
     * of 0, red and 1dp. Assigning lineAngleInDegrees goes through its setter, so optimizedAngle
     * is set before the first draw.
     */
    init {
        attributeSet?.let { attrSet ->
            context.obtainStyledAttributes(attrSet, R.styleable.StrikeThroughTextView).apply {
                strikeLinePaint.color = getColor(1, Color.RED)
                strikeLinePaint.strokeWidth =
                    getDimension(2, UiUtils.convertDpToPx(1f).toFloat())
                lineAngleInDegrees = getInt(0, 0)
                recycle()
            }
        }
    }

    /**
     * The text is drawn first so the line sits over it; a null canvas draws nothing more.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val startX = calculateStartX()
        val endX = calculateEndX()
        val startY = calculateStartY()
        val endY = calculateEndY()

        canvas?.drawLine(startX, startY, endX, endY, strikeLinePaint)
    }

    private fun calculateStartX(): Float {
        if (optimizedAngle > 90) {
            val yLength = height / 2 * tan((optimizedAngle % 90).toFloat())
            return if (width / 2 - yLength <= 0) {
                0f
            } else {
                width / 2 - yLength
            }
        } else if (optimizedAngle > 180) {
            val x = width / 2 * tan((optimizedAngle % 180).toFloat())
            return if (height / 2 - x >= 0) {
                0f
            } else {
                width / 2 - height / 2 / tan((optimizedAngle % 180).toFloat())
            }
        } else if (optimizedAngle > 270) {
            val yLength = height / 2 * tan((optimizedAngle % 270).toFloat())
            return if (width / 2 - yLength <= 0) {
                0f
            } else {
                width / 2 - yLength
            }
        }

        // x is the vertical rise from the center to the side edge. If that rise fits in half the
        // height, the line spans the full width; otherwise it is cut at the top and bottom edges.
        // width / 2 is integer division, so 201 gives 100. Example: width 200, height 50, 45
        // degrees gives x = 100 and 25 - 100 < 0, so startX = 100 - 25 / 1 = 75.
        val x = width / 2 * tan(optimizedAngle.toFloat())
        return if (height / 2 - x >= 0) {
            0f
        } else {
            width / 2 - height / 2 / tan(optimizedAngle.toFloat())
        }
    }

    private fun calculateEndX(): Float {
        if (optimizedAngle > 90) {
            val yLength = height / 2 * tan((optimizedAngle % 90).toFloat())
            return if (width / 2 - yLength <= 0) {
                width.toFloat()
            } else {
                yLength + width / 2
            }
        } else if (optimizedAngle > 180) {
            val x = width / 2 * tan((optimizedAngle % 180).toFloat())
            return if (height / 2 - x >= 0) {
                width.toFloat()
            } else {
                height / 2 / tan((optimizedAngle % 180).toFloat()) + width / 2
            }
        } else if (optimizedAngle > 270) {
            val yLength = height / 2 * tan((optimizedAngle % 270).toFloat())
            return if (width / 2 - yLength <= 0) {
                width.toFloat()
            } else {
                yLength + width / 2
            }
        }

        // Mirrors the start about the center: the same example gives endX = 25 / 1 + 100 = 125,
        // and at 0 degrees endX is the full width.
        val x = width / 2 * tan(optimizedAngle.toFloat())
        return if (height / 2 - x >= 0) {
            width.toFloat()
        } else {
            height / 2 / tan(optimizedAngle.toFloat()) + width / 2
        }
    }

    private fun calculateStartY(): Float {
        if (optimizedAngle > 90) {
            val yLength = width / 2 * tan(90 - (optimizedAngle % 90).toFloat())
            return if (height / 2 - yLength <= 0) {
                0f
            } else {
                height / 2 - yLength
            }
        } else if (optimizedAngle > 180) {
            val xLength = width / 2 * tan((optimizedAngle % 180).toFloat())
            return if (height / 2 - xLength >= 0) {
                height / 2 + xLength
            } else {
                height.toFloat()
            }
        } else if (optimizedAngle > 270) {
            val yLength = width / 2 * tan(90 - (optimizedAngle % 270).toFloat())
            return if (height / 2 - yLength <= 0) {
                0f
            } else {
                height / 2 - yLength
            }
        }

        // The start point lies below the center by xLength, or on the bottom edge if it would pass
        // it. At 0 degrees this is height / 2; in the 45 degree example it is 50, so the start
        // point is (75, 50).
        val xLength = width / 2 * tan(optimizedAngle.toFloat())
        return if (height / 2 - xLength >= 0) {
            height / 2 + xLength
        } else {
            height.toFloat()
        }
    }

    private fun calculateEndY(): Float {
        if (optimizedAngle > 90) {
            val yLength = width / 2 * tan(90 - (optimizedAngle % 90).toFloat())
            return if (height / 2 - yLength <= 0) {
                height.toFloat()
            } else {
                height / 2 + yLength
            }
        } else if (optimizedAngle > 180) {
            val xLength = width / 2 * tan((optimizedAngle % 180).toFloat())
            return if (height / 2 - xLength <= 0) {
                0f
            } else {
                height / 2 - xLength
            }
        } else if (optimizedAngle > 270) {
            val yLength = width / 2 * tan(90 - (optimizedAngle % 270).toFloat())
            return if (height / 2 - yLength <= 0) {
                height.toFloat()
            } else {
                height / 2 + yLength
            }
        }

        // Mirrors the start upward: the 45 degree example gives 0, so the line runs from (75, 50)
        // to (125, 0) through the center (100, 25).
        val xLength = width / 2 * tan(optimizedAngle.toFloat())
        return if (height / 2 - xLength <= 0) {
            0f
        } else {
            height / 2 - xLength
        }
    }
}
