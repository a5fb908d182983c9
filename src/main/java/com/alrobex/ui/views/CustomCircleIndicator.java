package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

/**
 * CircleIndicator whose dots can each have their own drawable, e.g. one colour per slide. The
 * selected dot is still told apart by the indicator's select animation.
 */
public class CustomCircleIndicator extends CircleIndicator {

    private int[] mIndicatorBackgroundResIds;

    public CustomCircleIndicator(Context context) {
        super(context);
    }

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dot i gets drawableResIds[i], repeating from the start when there are more dots than ids.
     * Call it before setViewPager, or the dots already created keep their drawables until the next
     * page change.
     */
    public void setIndicatorBackgroundResIds(int[] drawableResIds) {
        mIndicatorBackgroundResIds = drawableResIds;
        applyIndicatorBackgrounds();
    }

    @Override
    public void createIndicators(int count, int currentPosition) {
        super.createIndicators(count, currentPosition);
        applyIndicatorBackgrounds();
    }

    /**
     * The base class resets the selected and unselected dot drawables on every page change, so the
     * per-dot drawables are put back afterwards.
     */
    @Override
    public void animatePageSelected(int position) {
        super.animatePageSelected(position);
        applyIndicatorBackgrounds();
    }

    private void applyIndicatorBackgrounds() {
        if (mIndicatorBackgroundResIds == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(mIndicatorBackgroundResIds[i % mIndicatorBackgroundResIds.length]);
        }
    }
}
