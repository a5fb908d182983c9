package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alrobex.utils.UiUtils;

/**
 * Dot indicator for a ViewPager2 with any number of pages. Only the dots near the current page are
 * drawn: the current one large, two on each side at normal size and one more on each side small,
 * and the row slides as the pager scrolls. The dots run along the pager's orientation. After the
 * adapter's item count changes, call invalidate().
 */
public class IndefinitePagerIndicator extends View {

    /**
     * Dots farther than this many pages from the current position are not drawn.
     */
    private static final float VISIBLE_DISTANCE = 3.5f;
    private static final float FULL_SIZE_DISTANCE = 2.5f;

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSelectedRadius = UiUtils.convertDpToPx(4);
    private final float mDotRadius = UiUtils.convertDpToPx(3);
    private final float mSmallDotRadius = UiUtils.convertDpToPx(2);
    private final float mSpacing = UiUtils.convertDpToPx(12);

    private ViewPager2 mViewPager;
    /**
     * Current page plus the scroll fraction towards the next one, e.g. 2.5 halfway from page 2 to 3.
     */
    private float mPosition;

    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position + positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            invalidate();
        }
    };

    public IndefinitePagerIndicator(Context context) {
        super(context);
        initPaints();
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        mSelectedPaint.setColor(Color.WHITE);
        // Half-transparent white, so the other dots stay readable over photos.
        mDotPaint.setColor(Color.argb(128, 255, 255, 255));
    }

    public void attachToViewPager2(ViewPager2 viewPager) {
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        }
        mViewPager = viewPager;
        mPosition = viewPager.getCurrentItem();
        viewPager.registerOnPageChangeCallback(mPageChangeCallback);
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        return mViewPager != null && mViewPager.getOrientation() == ViewPager2.ORIENTATION_VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the 7 dots that can be visible at once.
        int length = (int) (mSpacing * 6 + mSelectedRadius * 2);
        int thickness = (int) (mSelectedRadius * 2);
        int width = (isVertical() ? thickness : length) + getPaddingLeft() + getPaddingRight();
        int height = (isVertical() ? length : thickness) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // A single page needs no indicator.
        if (count < 2) {
            return;
        }
        boolean vertical = isVertical();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int selected = Math.round(mPosition);
        for (int i = 0; i < count; i++) {
            float distance = i - mPosition;
            float absDistance = Math.abs(distance);
            if (absDistance > VISIBLE_DISTANCE) {
                continue;
            }
            float radius;
            if (i == selected) {
                radius = mSelectedRadius;
            } else if (absDistance <= FULL_SIZE_DISTANCE) {
                radius = mDotRadius;
            } else {
                radius = mSmallDotRadius;
            }
            float shift = distance * mSpacing;
            float x = vertical ? centerX : centerX + shift;
            float y = vertical ? centerY + shift : centerY;
            canvas.drawCircle(x, y, radius, i == selected ? mSelectedPaint : mDotPaint);
        }
    }
}
