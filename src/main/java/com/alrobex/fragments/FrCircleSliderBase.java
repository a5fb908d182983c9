/*
 * Runs a looping image slider for the screens built on this class. startSliderRotation advances
 * the slider every two seconds until it lands on a multiple of the real page count, then stops.
 * Any drag on the slider, or on the layout around it, cancels pending auto-advances. The page
 * listener mirrors the slider's position, modulo the page count, onto a second pager. A shadow
 * view is shown while the scroll view is scrolled down. mSlider and mAdapter must be set before
 * startSliderRotation or initSliderLayoutHandler run.
 */
package com.alrobex.fragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdCircularViewPagerBase;
import com.alrobex.ui.views.SmoothScrollViewPager;

public abstract class FrCircleSliderBase extends FrBase {
    private Runnable mSliderRunnable;
    private boolean mIsRoundComplete;

    protected SmoothScrollViewPager mSlider;
    protected AdCircularViewPagerBase mAdapter;

    protected ViewPager.OnPageChangeListener getCircularViewPagerListener(final int pagesCount, final ViewPager fakeViewPager) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the slider's position onto the real page range: with 3 pages, position 7
                // gives page 1.
                int page = i % pagesCount;
                if (page != fakeViewPager.getCurrentItem()) {
                    fakeViewPager.setCurrentItem(page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
    }

    protected void startSliderRotation() {
        // The runnable reposts itself after each advance. Once the item is a multiple of the real
        // count, it posts once more and sets mIsRoundComplete. That last run neither advances nor
        // reposts, so with 3 pages starting at 0 it stops on item 3.
        mSliderRunnable = () -> {
            if (!mIsRoundComplete) {
                mSlider.setCurrentItem(mSlider.getCurrentItem() + 1);
            }
            if (mSlider.getCurrentItem() % mAdapter.getCountWithoutFakePages() == 0) {
                if (!mIsRoundComplete) {
                    mSlider.postDelayed(mSliderRunnable, 2000);
                    mIsRoundComplete = true;
                }
            } else if (!mIsRoundComplete) {
                mSlider.postDelayed(mSliderRunnable, 2000);
            }
        };
        mSlider.postDelayed(mSliderRunnable, 2000);
        // Returning false leaves the touch for the pager itself, so manual swiping still works.
        mSlider.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mSlider.removeCallbacks(mSliderRunnable);
            }
            return false;
        });
    }

    protected void initSliderLayoutHandler(View container) {
        container.findViewById(R.id.slider_layout).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mSlider.removeCallbacks(mSliderRunnable);
            }
            // Forwards touches on the surrounding layout to the slider, so a drag anywhere in that
            // area swipes pages.
            return mSlider.onTouchEvent(event);
        });
    }

    protected void initScrollView(View container) {
        View shadow = container.findViewById(R.id.scroll_shadow);
        NestedScrollView scrollView = container.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
            // i1 is the new vertical scroll offset, so the shadow appears only when the view is
            // scrolled away from the top.
            if (i1 > 0) {
                if (shadow.getVisibility() == View.GONE) {
                    shadow.setVisibility(View.VISIBLE);
                }
            } else {
                shadow.setVisibility(View.GONE);
            }
        });
    }
}
