/*
 * Stores a boost count and a segment total, then draws them as a row of pill-shaped segments.
 * initBoosts and setBoosts only update the two counts and invalidate. onDraw splits the width
 * inside the padding evenly among mTotal segments and fills the first mBoosts. mTotal only grows
 * between initBoosts calls, so mBoosts never exceeds it.
 */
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
 * Row of one segment per boost, filled for the boosts still left. initBoosts sets how many
 * segments there are; setBoosts then fills that many, adding segments when the count grows past
 * them (after a purchase).
 */
public class BoostsProgressBar extends View {

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSegment = new RectF();
    private final int mGap = UiUtils.convertDpToPx(4);

    private int mTotal;
    private int mBoosts;

    public BoostsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilledPaint.setColor(ContextCompat.getColor(context, R.color.app_base));
        mEmptyPaint.setColor(ContextCompat.getColor(context, R.color.app_base_gray_light));
    }

    /**
     * A null count is taken as 0.
     */
    public void initBoosts(Integer boosts) {
        mBoosts = boosts == null ? 0 : boosts;
        mTotal = mBoosts;
        invalidate();
    }

    public void setBoosts(Integer boosts) {
        mBoosts = boosts == null ? 0 : boosts;
        // A lower count keeps every segment and empties the spent ones. For example, with a total
        // of 5, setBoosts(2) fills 2 of 5, while setBoosts(7) makes 7 segments, all filled.
        mTotal = Math.max(mTotal, mBoosts);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives a 6dp bar plus padding, and a height fixed by the layout takes
        // precedence.
        int height = resolveSize(UiUtils.convertDpToPx(6) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative total draws nothing, which also keeps the division below from
        // dividing by zero.
        if (mTotal <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, 3 segments on 200 px with an 8 px gap give (200 - 16) / 3 ≈ 61.3 px each.
        float segmentWidth = (width - mGap * (mTotal - 1)) / mTotal;
        // Half the bar height as the corner radius gives each segment fully round ends.
        float radius = (bottom - top) / 2f;
        for (int i = 0; i < mTotal; i++) {
            mSegment.set(left, top, left + segmentWidth, bottom);
            canvas.drawRoundRect(mSegment, radius, radius, i < mBoosts ? mFilledPaint : mEmptyPaint);
            left += segmentWidth + mGap;
        }
    }
}
