package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.utils.UiUtils;

/**
 * Registration step indicator: a row of totalCount equal segments, of which the first progress
 * ones are filled. Progress stays between 0 and totalCount, so extra increments or decrements
 * are ignored.
 */
public class StepProgress extends View {

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSegment = new RectF();
    private final int mGap = UiUtils.convertDpToPx(4);

    private int mTotalCount;
    private int mProgress;

    public StepProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilledPaint.setColor(ContextCompat.getColor(context, R.color.app_base));
        mEmptyPaint.setColor(ContextCompat.getColor(context, R.color.app_base_gray_light));
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
        setProgress(mProgress);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mTotalCount));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void incrementProgress() {
        setProgress(mProgress + 1);
    }

    public void decrementProgress() {
        setProgress(mProgress - 1);
    }

    /**
     * True once every step is done. With no steps set it is true as well.
     */
    public boolean isFull() {
        return mProgress >= mTotalCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height gives a 4dp bar.
        int height = resolveSize(UiUtils.convertDpToPx(4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTotalCount <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, 4 steps on 300 px with a 4 px gap give segments of (300 - 12) / 4 = 72 px.
        float segmentWidth = (width - mGap * (mTotalCount - 1)) / mTotalCount;
        float radius = (bottom - top) / 2f;
        for (int i = 0; i < mTotalCount; i++) {
            mSegment.set(left, top, left + segmentWidth, bottom);
            canvas.drawRoundRect(mSegment, radius, radius, i < mProgress ? mFilledPaint : mEmptyPaint);
            left += segmentWidth + mGap;
        }
    }
}
