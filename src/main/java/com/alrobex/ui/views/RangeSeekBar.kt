/*
 * Draws a horizontal track with two round thumbs and lets the user drag either thumb to choose a
 * low and a high index between minValue and maxValue. Setting leftIndex or rightIndex places a
 * thumb through updateSelectorPosition, which turns an index into an x coordinate using
 * distancePerValue; getValueByPositionX turns a finger x back into an index. A touch down picks a
 * thumb using enlarged hit areas, and later moves go through a GestureDetector whose onScroll
 * clamps the index and pushes the other thumb to keep gap indexes apart. Each index change
 * notifies valueListener, and lifting the finger reports changeFinished.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration

import androidx.core.content.ContextCompat

import com.alrobex.dating.R

class RangeSeekBar @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attributeSet, defStyle) {

    /**
     * Setting this moves the left thumb, notifies the listener and redraws, with no clamping.
     * Callers keep it in range and apart from rightIndex. With an adapter, the reported strings
     * come from converting both thumb centres back through getValueByPositionX, not from the
     * indexes directly.
     */
    var leftIndex: Int = 0
        set(value) {
            field = value
            updateSelectorPosition(value, leftSelectorRect)
            valueListener?.let { listener ->
                adapter?.let { adapt ->
                    listener.onChanged(adapt.getDisplayedValue(getValueByPositionX(leftSelectorRect.centerX())), adapt.getDisplayedValue(getValueByPositionX(rightSelectorRect.centerX())))
                } ?: listener.onChanged(leftIndex.toString(), rightIndex.toString())
            }
            invalidate()
        }
    /**
     * Mirror of leftIndex for the right thumb: it moves the right rect, notifies the listener with
     * both values and redraws.
     */
    var rightIndex: Int = 0
        set(value) {
            field = value
            updateSelectorPosition(value, rightSelectorRect)
            valueListener?.let { listener ->
                adapter?.let { adapt ->
                    listener.onChanged(adapt.getDisplayedValue(getValueByPositionX(leftSelectorRect.centerX())), adapt.getDisplayedValue(getValueByPositionX(rightSelectorRect.centerX())))
                } ?: listener.onChanged(leftIndex.toString(), rightIndex.toString())
            }
            invalidate()
        }
    /**
     * Assigning a minimum also moves the left thumb onto it, so changing the range resets that end
     * of the selection.
     */
    var minValue: Int = 0
        set(value) {
            field = value
            leftIndex = value
        }
    /**
     * Assigning a maximum also moves the right thumb onto it.
     */
    var maxValue: Int = 0
        set(value) {
            field = value
            rightIndex = value
        }
    /**
     * The smallest index distance between the thumbs. It is only enforced while dragging in
     * onScroll; setting it does not move either thumb.
     */
    var gap: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    private val leftSelectorRect = RectF()
    private val rightSelectorRect = RectF()
    /**
     * Halo drawn behind the touched thumb. It is emptied on finger lift, so an empty rect draws
     * nothing.
     */
    private val selectorHighlightRect = RectF()

    /**
     * Decides which thumb wins when both hit areas contain a touch. It also sets the draw order,
     * so the last touched thumb is painted on top.
     */
    private var isLeftSelectorLastTouched: Boolean = false

    /**
     * Centre of a thumb sitting at minValue. updateSelectorPosition recomputes it, and
     * getValueByPositionX, getXByValue and updateTouchRect read it, so those depend on an earlier
     * positioning pass from onDraw or an index setter.
     */
    private val minValuePoint: PointF = PointF()

    /**
     * The paints are lazy so that the property setters run from init can create them on first use.
     * The setter then overwrites the colour that was read at creation.
     */
    protected val selectorPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = selectorColor
            setShadowLayer(shadow, 0F, 0F, Color.BLACK)
        }
    }

    protected val touchPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = selectorHighlightColor
            // Alpha 123 out of 255 draws the halo at roughly half opacity.
            alpha = 123
        }
    }

    protected val barPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = barColor
            strokeWidth = barWidth
        }
    }

    protected val barHighlightPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = barHighlightColor
            strokeWidth = barWidth
        }
    }

    /**
     * The view's hit rect in parent coordinates, grown to at least minTouchableArea. It is handed
     * to the parent's touch delegate.
     */
    private val delegateArea = Rect()
    /**
     * Thumb hit areas, enlarged to the minimum touch size. They are rebuilt from the thumb rects
     * on every ACTION_DOWN.
     */
    private var leftSelectorWithDelegateArea = RectF()
    private var rightSelectorWithDelegateArea = RectF()
    private val gestureDetector: GestureDetector
    /**
     * The thumb the current drag moves. UNSELECTED makes onScroll ignore movement.
     */
    private var selectorState = SelectorState.UNSELECTED

    /**
     * DEFAULT_TOUCH_SIZE converted from dp to pixels, for example 48 dp at density 2 gives 96 px.
     */
    private val minTouchableArea: Float
    var selectorColor: Int = 0
        set(value) {
            field = value
            selectorPaint.color = value
            invalidate()
        }
    /**
     * The radius changes the measured size in onMeasure, so a new layout is requested as well as a
     * redraw.
     */
    var selectorRadius: Float = 0F
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    /**
     * Paint.setColor also replaces alpha, so the half-opacity alpha is applied again after each
     * colour change.
     */
    var selectorHighlightColor: Int = 0
        set(value) {
            field = value
            touchPaint.color = value
            touchPaint.alpha = 123
            invalidate()
        }
    var selectorHighlightRadius: Float = 0F
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    /**
     * The shadow is part of the measured size and of every thumb offset, so it both relayouts and
     * redraws.
     */
    var shadow: Float = 0F
        set(value) {
            field = value
            selectorPaint.setShadowLayer(value, 0F, 0F, Color.BLACK)
            requestLayout()
            invalidate()
        }
    var barColor = 0
        set(value) {
            field = value
            barPaint.color = value
            invalidate()
        }
    var barHighlightColor = 0
        set(value) {
            field = value
            barHighlightPaint.color = value
            invalidate()
        }
    /**
     * Both bar paints share one stroke width, so the plain track and the highlighted span always
     * match in thickness.
     */
    var barWidth = 0F
        set(value) {
            field = value
            barPaint.strokeWidth = value
            barHighlightPaint.strokeWidth = value
            requestLayout()
            invalidate()
        }
    /**
     * A non-null adapter turns the range into positions in its data: min becomes 0 and max becomes
     * the last index, or 0 for empty data. minValue is assigned before the field, so that
     * notification still uses the previous adapter. The maxValue assignment after it uses the new
     * one.
     */
    var adapter: Adapter? = null
        set(value) {
            if (value != null) {
                minValue = 0
                field = value
                maxValue = if (!value.data.isEmpty()) value.data.size - 1 else 0
            } else {
                field = value
            }
        }
    /**
     * Receives onChanged on every index assignment, including those made during init and by the
     * adapter setter. It receives changeFinished on finger lift.
     */
    var valueListener: ValueListener? = null

    init {
        // With long press enabled, GestureDetector stops reporting scrolls once a long press
        // fires. Disabling it keeps onScroll coming when the user holds a thumb before dragging.
        gestureDetector = GestureDetector(context, SelectorGestureListener()).apply { setIsLongpressEnabled(false) }
        minTouchableArea = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TOUCH_SIZE, resources.displayMetrics)
        // Each assignment goes through its setter, so the thumbs, paints and layout follow the XML
        // attributes. recycle releases the typed array afterwards.
        context.obtainStyledAttributes(attributeSet, R.styleable.RangeSeekBar).apply {
            minValue = getInt(R.styleable.RangeSeekBar_minValue, DEFAULT_VALUE)
            maxValue = getInt(R.styleable.RangeSeekBar_maxValue, DEFAULT_VALUE)
            gap = getInt(R.styleable.RangeSeekBar_gap, DEFAULT_VALUE)

            selectorColor = getColor(R.styleable.RangeSeekBar_selectorColor, ContextCompat.getColor(context, com.dating.justshe.R.color.seek_bar))
            selectorRadius = getDimension(R.styleable.RangeSeekBar_selectorRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SELECTOR_RADIUS, this@RangeSeekBar.resources.displayMetrics))
            shadow = getFloat(R.styleable.RangeSeekBar_shadowRadius, DEFAULT_VALUE.toFloat())

            barColor = getColor(R.styleable.RangeSeekBar_barColor, Color.GRAY)
            barHighlightColor = getColor(R.styleable.RangeSeekBar_barHighlightColor, ContextCompat.getColor(context, com.dating.justshe.R.color.seek_bar))
            barWidth = getDimension(R.styleable.RangeSeekBar_barWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BAR_WIDTH, this@RangeSeekBar.resources.displayMetrics))

            // Defaults to the selectorColor just read above, so this line has to come after that
            // assignment.
            selectorHighlightColor = getColor(R.styleable.RangeSeekBar_selectorHighlightColor, selectorColor)
            selectorHighlightRadius = getDimension(R.styleable.RangeSeekBar_selectorHighlightRadius, DEFAULT_VALUE.toFloat())
        }.also {
            it.recycle()
        }
        // The selectorColor and shadow setters keep selectorPaint in step with the attributes
        // above. On older Android versions, shadow
        // layers on shapes are drawn only in software, hence the software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectorPaint)

        // The delegate setup is posted, so it runs only after this view has been laid out.
        setTouchDelegate()
    }

    /**
     * Runs once posted, after layout, when the hit rect and measured size are known. A short side
     * is grown equally on both ends, for example a height of 20 px with 96 px needed adds 38 px
     * above and below. The result replaces any touch delegate the parent already had.
     */
    private fun setTouchDelegate() {
        post(object : Runnable {
            override fun run() {
                getHitRect(delegateArea)
                // The integer cast truncates. For example (96 − 21) / 2 = 37.5 becomes 37 on each
                // side, giving 95 px.
                if (measuredHeight < minTouchableArea) {
                    delegateArea.top -= ((minTouchableArea - measuredHeight) / 2).toInt()
                    delegateArea.bottom += ((minTouchableArea - measuredHeight) / 2).toInt()
                }
                if (measuredWidth < minTouchableArea) {
                    delegateArea.left -= ((minTouchableArea - measuredWidth) / 2).toInt()
                    delegateArea.right += ((minTouchableArea - measuredWidth) / 2).toInt()
                }
                (parent as? View)?.touchDelegate = RangeSeekBarTouchDelegate(delegateArea, this@RangeSeekBar)
            }
        })
    }

    /**
     * A down that misses both thumbs returns false, so this view gets no more of that gesture.
     * Moves go to the gesture detector and a lift ends the drag. Every other action returns false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Hit areas are rebuilt from the current thumb rects, which onDraw or the index
                // setters have positioned.
                updateRectanglesWithDelegateArea()

                when {
                    /**If the left and right selectors intersect*/
                    leftSelectorWithDelegateArea.contains(event.x, event.y) && rightSelectorWithDelegateArea.contains(event.x, event.y) -> {
                        // When the thumbs overlap, the last touched one is grabbed again, so the
                        // user can pull back the thumb they just moved.
                        if (isLeftSelectorLastTouched) onDown(event, true, SelectorState.LEFT_SELECTED) else onDown(event, false, SelectorState.RIGHT_SELECTED)
                    }
                    leftSelectorWithDelegateArea.contains(event.x, event.y) -> onDown(event, true, SelectorState.LEFT_SELECTED)
                    rightSelectorWithDelegateArea.contains(event.x, event.y) -> onDown(event, false, SelectorState.RIGHT_SELECTED)
                    else -> return false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                gestureDetector.onTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                // The drag is over, so the parent may intercept touches again, for example to
                // scroll.
                parent.requestDisallowInterceptTouchEvent(false)
                selectorState = SelectorState.UNSELECTED
                selectorHighlightRect.setEmpty()
                invalidate()
                // Reports the final pair the same way onChanged does: adapter labels when an
                // adapter is set, otherwise index strings.
                valueListener?.let { listener ->
                    adapter?.let { adapt ->
                        listener.changeFinished(adapt.getDisplayedValue(getValueByPositionX(leftSelectorRect.centerX())), adapt.getDisplayedValue(getValueByPositionX(rightSelectorRect.centerX())))
                    } ?: listener.changeFinished(leftIndex.toString(), rightIndex.toString())
                }
            }
            else -> return false
        }

        return true
    }

    /**
     * Grows each thumb rect evenly to minTouchableArea when the thumb is smaller. For example a 16
     * px radius gives a 32 px diameter, so with 96 px needed each side grows by 32 px, making the
     * area 96 × 96.
     */
    private fun updateRectanglesWithDelegateArea() {
        if (selectorRadius * 2 < minTouchableArea) {
            val difference = (minTouchableArea - selectorRadius * 2) / 2
            leftSelectorWithDelegateArea.apply {
                left = leftSelectorRect.left - difference
                top = leftSelectorRect.top - difference
                right = leftSelectorRect.right + difference
                bottom = leftSelectorRect.bottom + difference
            }
            rightSelectorWithDelegateArea.apply {
                left = rightSelectorRect.left - difference
                top = rightSelectorRect.top - difference
                right = rightSelectorRect.right + difference
                bottom = rightSelectorRect.bottom + difference
            }
        } else {
            // Selectors are large enough to be touched directly
            leftSelectorWithDelegateArea.set(leftSelectorRect)
            rightSelectorWithDelegateArea.set(rightSelectorRect)
        }
    }

    /**
     * The down event is passed to the detector first, because onScroll needs it as the start
     * event. Disallowing intercept stops a scrolling parent from taking over the drag. The halo is
     * placed on the grabbed thumb's index.
     */
    private fun onDown(event: MotionEvent, isLeftLastTouched: Boolean, state: SelectorState) {
        gestureDetector.onTouchEvent(event)
        parent.requestDisallowInterceptTouchEvent(true)
        isLeftSelectorLastTouched = isLeftLastTouched
        selectorState = state
        if (isLeftLastTouched) updateTouchRect(leftIndex) else updateTouchRect(rightIndex)
        invalidate()
    }

    /**
     * Builds a square around the thumb at the given index, with a half-size of selectorRadius +
     * selectorHighlightRadius. It takes y from minValuePoint, so it relies on an earlier
     * positioning pass.
     */
    private fun updateTouchRect(selectorValue: Int) {
        selectorHighlightRect.apply {
            left = getXByValue(selectorValue) - selectorRadius - selectorHighlightRadius
            top = minValuePoint.y - selectorRadius - selectorHighlightRadius
            right = getXByValue(selectorValue) + selectorRadius + selectorHighlightRadius
            bottom = minValuePoint.y + selectorRadius + selectorHighlightRadius
        }
    }

    /**
     * Width leaves room for two thumb diameters (four radii) plus the shadow and halo on both
     * sides. Height allows one diameter plus the same margins. resolveSize then respects the
     * parent's spec. For example, radius 16 with no padding, shadow or halo wants 64 × 32.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = paddingLeft + paddingRight + selectorRadius * 4 + shadow * 2 + selectorHighlightRadius * 2
        val desiredHeight = paddingTop + paddingBottom + selectorRadius * 2 + shadow * 2 + selectorHighlightRadius * 2
        setMeasuredDimension(resolveSize(desiredWidth.toInt(), widthMeasureSpec), resolveSize(desiredHeight.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas?) {
        // The track is inset by radius + shadow + halo at both ends, so a thumb at either end fits
        // fully inside the view.
        canvas?.drawLine(paddingLeft.toFloat() + selectorRadius + shadow + selectorHighlightRadius, paddingTop.toFloat() + selectorRadius + shadow + selectorHighlightRadius, width.toFloat() - paddingRight.toFloat() - selectorRadius - shadow - selectorHighlightRadius, paddingTop.toFloat() + selectorRadius + shadow + selectorHighlightRadius, barPaint)
        // Thumbs are repositioned on every draw, because the width may have changed since the
        // index setters last ran.
        updateSelectorPosition(leftIndex, leftSelectorRect)
        updateSelectorPosition(rightIndex, rightSelectorRect)
        canvas?.drawLine(leftSelectorRect.centerX(), leftSelectorRect.centerY(), rightSelectorRect.centerX(), rightSelectorRect.centerY(), barHighlightPaint)
        // The halo is drawn just under the last touched thumb, and that thumb is drawn last so it
        // covers the other one.
        if (isLeftSelectorLastTouched) {
            canvas?.drawOval(rightSelectorRect, selectorPaint)
            canvas?.drawOval(selectorHighlightRect, touchPaint)
            canvas?.drawOval(leftSelectorRect, selectorPaint)
        } else {
            canvas?.drawOval(leftSelectorRect, selectorPaint)
            canvas?.drawOval(selectorHighlightRect, touchPaint)
            canvas?.drawOval(rightSelectorRect, selectorPaint)
        }
    }

    /**
     * Centres the thumb at minValuePoint.x plus (value − minValue) × distancePerValue and sizes it
     * to the radius. For example, width 300 with radius 10 and no padding, shadow or halo leaves
     * 280 px. A range of 0–10 gives 28 px per value, so value 3 is centred at 10 + 84 = 94 and its
     * rect spans 84–104.
     */
    private fun updateSelectorPosition(value: Int, selectorRect: RectF): RectF {
        val distancePerPoint = distancePerValue
        val leftPointX = (value - minValue) * distancePerPoint
        minValuePoint.x = paddingLeft.toFloat() + shadow + selectorRadius + selectorHighlightRadius
        minValuePoint.y = paddingTop.toFloat() + shadow + selectorRadius + selectorHighlightRadius
        val centerX = minValuePoint.x + leftPointX
        val centerY = minValuePoint.y
        selectorRect.apply {
            left = centerX - selectorRadius
            top = centerY - selectorRadius
            right = centerX + selectorRadius
            bottom = centerY + selectorRadius
        }

        return selectorRect
    }

    /**
     * Usable track length divided by the number of steps, where the divisor becomes 1 when min
     * equals max to avoid dividing by zero. Before layout the width is 0, so the result can be
     * negative.
     */
    private val distancePerValue: Float
        get() = (width - paddingLeft - paddingRight - 2 * selectorRadius - 2 * shadow - 2 * selectorHighlightRadius) / (if (maxValue != minValue) maxValue - minValue else 1)

    /**
     * Rounds to the nearest index. For example, with 28 px per value and a minimum point at x 10,
     * x 60 gives 50 / 28 ≈ 1.79, which rounds to 2. A finger outside the track yields indexes
     * beyond the range, which onScroll clamps.
     */
    private fun getValueByPositionX(centerX: Float): Int {
        //round((Middle horizontal point - left minimum point) / distance between 2 point) + minimum value
        val position = Math.round((centerX - minValuePoint.x) / distancePerValue)
        return position + minValue
    }

    /**
     * Inverse of getValueByPositionX for whole indexes; it gives the centre x for an index.
     */
    private fun getXByValue(selectorValue: Int): Float {
        return (selectorValue - minValue) * distancePerValue + minValuePoint.x
    }

    private inner class SelectorGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true from onDown keeps the detector tracking the gesture, so later moves
         * produce onScroll calls.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        /**
         * Uses the absolute finger x from e2 rather than the scroll deltas, so the thumb follows
         * the finger. When the left thumb comes within gap of the right one, the right thumb is
         * pushed ahead: with gap 2, max 10, right at 6 and the finger at 5, the right thumb moves
         * to 7 and the left to 5. If the right thumb is already at max, the left stops at max −
         * gap.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 != null && e2 != null) {
                when (selectorState) {
                    SelectorState.LEFT_SELECTED -> {
                        val position = when {
                            getValueByPositionX(e2.x) < minValue -> minValue
                            rightIndex - getValueByPositionX(e2.x) < gap -> {
                                when {
                                    rightIndex == maxValue -> rightIndex - gap
                                    getValueByPositionX(e2.x) + gap <= maxValue -> {
                                        rightIndex = getValueByPositionX(e2.x) + gap
                                        getValueByPositionX(e2.x)
                                    }
                                    else -> {
                                        rightIndex = maxValue
                                        rightIndex - gap
                                    }
                                }
                            }
                            else -> getValueByPositionX(e2.x)
                        }
                        // The halo moves before the index setter runs, so the redraw it triggers
                        // shows both in their new places.
                        updateTouchRect(position)
                        leftIndex = position
                    }
                    // Mirror of the left case. With gap 2, min 0, left at 3 and the finger at 4,
                    // the left thumb is pushed to 2 and the right goes to 4. If the left thumb
                    // already sits at min, the right stops at min + gap.
                    SelectorState.RIGHT_SELECTED -> {
                        val position = when {
                            getValueByPositionX(e2.x) > maxValue -> maxValue
                            getValueByPositionX(e2.x) - leftIndex < gap -> {
                                when {
                                    leftIndex == minValue -> leftIndex + gap
                                    getValueByPositionX(e2.x) - gap >= minValue -> {
                                        leftIndex = getValueByPositionX(e2.x) - gap
                                        getValueByPositionX(e2.x)
                                    }
                                    else -> {
                                        leftIndex = minValue
                                        leftIndex + gap
                                    }
                                }
                            }
                            else -> getValueByPositionX(e2.x)
                        }
                        updateTouchRect(position)
                        rightIndex = position
                    }
                    SelectorState.UNSELECTED -> {
                    }
                }

            }
            return true
        }
    }

    /**
     * Installed on the parent, whose touch handling offers events to it. A down inside mBounds
     * targets this view for the whole gesture, and cancel forwards once and then clears the
     * target. Coordinates are shifted from parent space into this view's space by subtracting its
     * left and top before dispatching.
     */
    private inner class RangeSeekBarTouchDelegate internal constructor(bounds: Rect,
                                                                       delegateView: View) : TouchDelegate(bounds, delegateView) {
        private var mBounds: Rect = bounds
        private var mSlopBounds: Rect
        private var mSlop: Int = 0
        private var mDelegateView: View = delegateView
        private var mDelegateTargeted: Boolean = false
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x.toInt()
            val y = event.y.toInt()
            var sendToDelegate = false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mDelegateTargeted = mBounds.contains(x, y)
                    sendToDelegate = mDelegateTargeted
                }
                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> sendToDelegate = mDelegateTargeted
                MotionEvent.ACTION_CANCEL -> {
                    sendToDelegate = mDelegateTargeted
                    mDelegateTargeted = false
                }
            }
            if (sendToDelegate) {
                event.setLocation(event.x - mDelegateView.left, event.y - mDelegateView.top)
                return mDelegateView.dispatchTouchEvent(event)
            }
            return false
        }

        init {
            val context = delegateView.context
            val configuration = ViewConfiguration.get(context)
            mSlop = configuration.scaledTouchSlop
            mSlopBounds = Rect(bounds)
            mSlopBounds.inset(-mSlop, -mSlop)
        }
    }

    /**
     * Both callbacks get adapter labels when an adapter is set, otherwise the indexes as decimal
     * strings.
     */
    interface ValueListener {
        fun onChanged(leftValue: String, rightValue: String)
        fun changeFinished(leftValue: String, rightValue: String)
    }

    /**
     * The size of data sets the index range via the adapter setter, and getDisplayedValue turns an
     * index into the label passed to listeners.
     */
    abstract class Adapter {
        abstract val data: List<Any>
        abstract fun getDisplayedValue(position: Int): String
    }

    private enum class SelectorState {
        LEFT_SELECTED, RIGHT_SELECTED, UNSELECTED
    }

    /**
     * Touch size, selector radius and bar width are in dp and converted to pixels in init.
     * DEFAULT_VALUE is the fallback for min, max, gap, shadow and halo radius.
     */
    companion object {
        private val DEFAULT_TOUCH_SIZE = 48F
        private val DEFAULT_SELECTOR_RADIUS = 8F
        private val DEFAULT_VALUE = 0
        private val DEFAULT_BAR_WIDTH = 2F
    }
}
