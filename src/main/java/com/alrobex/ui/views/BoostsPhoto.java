package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.utils.UiUtils;

/**
 * The user's round photo with the number of boosts left in a small circle at its lower right. No
 * count, or 0, draws no circle.
 */
public class BoostsPhoto extends AppCompatImageView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Integer mBoosts;

    public BoostsPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.app_base));
        mTextPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        mTextPaint.setTextSize(UiUtils.convertSpToPx(14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setBoosts(Integer boosts) {
        mBoosts = boosts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBoosts == null || mBoosts <= 0) {
            return;
        }
        // The badge is a quarter of the photo's width across and touches its lower right edge.
        float radius = getWidth() / 8f;
        float cx = getWidth() - radius;
        float cy = getHeight() - radius;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        float textY = cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        canvas.drawText(String.valueOf(mBoosts), cx, textY, mTextPaint);
    }
}
