/*
 * Draws a TextView's compound drawables beside the text itself instead of at the view's edges,
 * each kept a set number of pixels away. Offsets come from XML or from the public fields. On every
 * draw, the bounds of all four drawables are recomputed from the text width and font metrics
 * before TextView draws anything.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import com.alrobex.dating.R

/**
 * Use this TextView if you want to set compound drawables near to text even if text size is less than fill layout.
 */
class DrawableNearlyTextView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyle: Int = 0
) : TextView(context, attributeSet, defStyle) {

  /**
   * Drawables bounds offset.
   */
  var drawableLeftOffset: Int = 0
  var drawableTopOffset: Int = 0
  var drawableRightOffset: Int = 0
  var drawableBottomOffset: Int = 0

  private val textBounds: Rect = Rect()

  init {
    if (attributeSet != null) {
      with(context.obtainStyledAttributes(attributeSet, R.styleable.DrawableNearlyTextView, 0, 0)) {
        drawableLeftOffset = getDimensionPixelSize(R.styleable.DrawableNearlyTextView_drawableLeftOffset, 0)
        drawableTopOffset = getDimensionPixelSize(R.styleable.DrawableNearlyTextView_drawableTopOffset, 0)
        drawableRightOffset = getDimensionPixelSize(R.styleable.DrawableNearlyTextView_drawableRightOffset, 0)
        drawableBottomOffset = getDimensionPixelSize(R.styleable.DrawableNearlyTextView_drawableBottomOffset, 0)
        recycle()
      }
    }
  }

  override fun onDraw(canvas: Canvas) {
    paint.getTextBounds(text.toString(), 0, text.length, textBounds)

    val left: Drawable? = compoundDrawables[0]
    val top: Drawable? = compoundDrawables[1]
    val right: Drawable? = compoundDrawables[2]
    val bottom: Drawable? = compoundDrawables[3]

    if (left != null) {
      // This assumes the text is centred. With width 400 and text 100, the text spans 150..250, so
      // a 24px drawable with offset 8 gets 118..142.
      left.setBounds(
        (measuredWidth / 2 - paint.measureText(text.toString()) / 2 - drawableLeftOffset - left.intrinsicWidth).toInt(),
        0,
        (measuredWidth / 2 - paint.measureText(text.toString()) / 2 - drawableLeftOffset).toInt(),
        left.intrinsicHeight
      )
    }
    if (top != null) {
      top.setBounds(
        0,
        baseline + paint.fontMetricsInt.ascent - top.intrinsicHeight - drawableTopOffset,
        top.intrinsicWidth,
        baseline + paint.fontMetricsInt.ascent - drawableTopOffset
      )
    }
    if (right != null) {
      // Bounds are relative to where TextView places this drawable near the right edge, hence the
      // negative values. With the numbers above, left is -118, which lands 8px past the text end
      // when there is no padding.
      right.setBounds(
        -(measuredWidth - (measuredWidth / 2 + paint.measureText(text.toString()) / 2 + right.intrinsicWidth)).toInt() + drawableRightOffset,
        0,
        right.intrinsicWidth - (measuredWidth - (measuredWidth / 2 + paint.measureText(text.toString()) / 2 + right.intrinsicWidth)).toInt() + drawableRightOffset,
        right.intrinsicHeight
      )
    }
    if (bottom != null) {
      // The top edge lands drawableBottomOffset below the font's descent line.
      bottom.setBounds(
        0,
        -(measuredHeight - baseline - paint.fontMetricsInt.descent - bottom.intrinsicHeight) + drawableBottomOffset,
        bottom.intrinsicWidth,
        -(measuredHeight - baseline - paint.fontMetricsInt.descent - bottom.intrinsicHeight) + drawableBottomOffset + bottom.intrinsicHeight
      )
    }
    // All bounds must be set before this call, because it draws the text and the drawables.
    super.onDraw(canvas)
  }
}
