/*
 * ViewPager that ignores touch input while frozen, by short-circuiting both touch handlers before
 * the ViewPager logic runs.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FrozenViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager starts frozen until setFrozen(false) is called.
     */
    private boolean mIsTouchEnable;

    public FrozenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mIsTouchEnable && super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mIsTouchEnable && super.onInterceptTouchEvent(e);
    }

    public void setFrozen(boolean isFrozen) {
        mIsTouchEnable = !isFrozen;
    }

}
