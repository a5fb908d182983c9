package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.utils.IntExtensionsKt;
import com.alrobex.utils.StringExtensionsKt;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal height picker. The value under the centre mark is the current one; dragging or
 * flinging the scale changes it, and it snaps to the nearest step when released.
 * <p>
 * Every step has an id, its height in whole centimetres ("180"), and a label: the centimetres in
 * the metric system, feet and inches (5'11") in the imperial one. The range is 150 to 213 cm,
 * as in the partner height filter. In the imperial system one step is one inch, so its id is the
 * label converted back to centimetres.
 */
public class Ruler extends View {

    private static final int MIN_CM = 150;
    private static final int MAX_CM = 213;

    /**
     * Called only when the user moves the scale, not from setCurrentValue or setSystem.
     */
    public interface OnValueChangeListener {
        void onValueChange(String id, String label);
    }

    private final List<String> mIds = new ArrayList<>();
    private final List<String> mLabels = new ArrayList<>();
    /**
     * Which steps get a long tick and a label: every 10 cm, or every whole foot.
     */
    private final List<Boolean> mMajor = new ArrayList<>();

    private final float mStepWidth = UiUtils.convertDpToPx(10);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final OverScroller mScroller;

    private Constants.MeasuresSystem mSystem;
    private OnValueChangeListener mOnValueChangeListener;
    /**
     * Distance in pixels from step 0 to the centre mark; step i is under the mark at i * mStepWidth.
     */
    private float mOffset;
    private int mCurrentIndex;

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickPaint.setColor(ContextCompat.getColor(context, R.color.app_base_gray_dark));
        mTickPaint.setStrokeWidth(UiUtils.convertDpToPx(1));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.app_base_gray_dark));
        mTextPaint.setTextSize(UiUtils.convertSpToPx(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkPaint.setColor(ContextCompat.getColor(context, R.color.app_base));
        mMarkPaint.setStrokeWidth(UiUtils.convertDpToPx(3));
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setOffset(mOffset + distanceX, true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling((int) mOffset, 0, (int) -velocityX, 0, 0, (int) getMaxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }
        });
        setSystem(Constants.MeasuresSystem.METRIC);
    }

    public void setSystem(Constants.MeasuresSystem system) {
        String currentId = mIds.isEmpty() ? null : mIds.get(mCurrentIndex);
        mSystem = system;
        mIds.clear();
        mLabels.clear();
        mMajor.clear();
        if (system == Constants.MeasuresSystem.METRIC) {
            for (int cm = MIN_CM; cm <= MAX_CM; cm++) {
                mIds.add(String.valueOf(cm));
                mLabels.add(String.valueOf(cm));
                mMajor.add(cm % 10 == 0);
            }
        } else {
            // Neighbouring centimetres often give the same label, so only the first one of each
            // label makes a step; its id is the label converted back, e.g. 5'11" gives 180.
            for (int cm = MIN_CM; cm <= MAX_CM; cm++) {
                String label = IntExtensionsKt.cmToFeetInches(cm);
                if (!mLabels.contains(label)) {
                    mIds.add(String.valueOf(StringExtensionsKt.feetInchesToCm(label)));
                    mLabels.add(label);
                    mMajor.add(label.endsWith("'0\""));
                }
            }
        }
        mScroller.forceFinished(true);
        if (currentId != null) {
            setCurrentValue(currentId);
        } else {
            setCurrentIndex(Math.min(mCurrentIndex, mIds.size() - 1));
        }
    }

    public Constants.MeasuresSystem getCurrentMeasuresSystem() {
        return mSystem;
    }

    /**
     * Moves the scale to the step nearest to the given height in centimetres, e.g. "180".
     */
    public void setCurrentValue(String id) {
        int cm = Integer.parseInt(id);
        int nearest = 0;
        for (int i = 1; i < mIds.size(); i++) {
            if (Math.abs(Integer.parseInt(mIds.get(i)) - cm) < Math.abs(Integer.parseInt(mIds.get(nearest)) - cm)) {
                nearest = i;
            }
        }
        mScroller.forceFinished(true);
        setCurrentIndex(nearest);
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    private void setCurrentIndex(int index) {
        mCurrentIndex = index;
        mOffset = index * mStepWidth;
        invalidate();
    }

    private float getMaxOffset() {
        return (mIds.size() - 1) * mStepWidth;
    }

    /**
     * Clamps the offset to the scale and reports the step under the centre mark when it changes.
     */
    private void setOffset(float offset, boolean notify) {
        mOffset = Math.max(0, Math.min(offset, getMaxOffset()));
        int index = Math.round(mOffset / mStepWidth);
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            if (notify && mOnValueChangeListener != null) {
                mOnValueChangeListener.onValueChange(mIds.get(index), mLabels.get(index));
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a surrounding scroll view from taking over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            snapToCurrentIndex();
        }
        return handled || super.onTouchEvent(event);
    }

    private void snapToCurrentIndex() {
        mScroller.startScroll((int) mOffset, 0, (int) (mCurrentIndex * mStepWidth - mOffset), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX(), true);
            if (mScroller.isFinished() && mOffset != mCurrentIndex * mStepWidth) {
                // A fling ended between two steps.
                snapToCurrentIndex();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(UiUtils.convertDpToPx(64) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float majorTick = (bottom - top) * 0.45f;
        float minorTick = (bottom - top) * 0.25f;
        // Only the steps that fit on screen are drawn.
        int first = Math.max(0, (int) ((mOffset - centerX) / mStepWidth));
        int last = Math.min(mIds.size() - 1, (int) ((mOffset + centerX) / mStepWidth) + 1);
        for (int i = first; i <= last; i++) {
            float x = centerX + i * mStepWidth - mOffset;
            boolean major = mMajor.get(i);
            canvas.drawLine(x, top, x, top + (major ? majorTick : minorTick), mTickPaint);
            if (major) {
                canvas.drawText(mLabels.get(i), x, bottom - mTextPaint.descent(), mTextPaint);
            }
        }
        canvas.drawLine(centerX, top, centerX, top + majorTick * 1.3f, mMarkPaint);
    }
}
