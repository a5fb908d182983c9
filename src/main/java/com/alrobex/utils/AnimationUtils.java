/*
 * Offers helpers that fade views in or out and animate between two colors. The fade helpers use
 * the view's enabled flag as the record of its target state: a call that finds the view already in
 * that state does nothing, and the flag flips at once, before the 150 ms fade runs. The color
 * helpers feed an ArgbEvaluator-driven ValueAnimator to a caller's update listener.
 */
package com.alrobex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public final class AnimationUtils {

    /**
     * The view is made VISIBLE when the animation starts, so a GONE view with alpha 0 becomes
     * visible and then fades in.
     */
    public static void fadeInViewWithCheckEnabled(final View view) {
        if (!view.isEnabled()) {
            view.setEnabled(true);
            view.animate()
                    .alpha(1)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * The view turns GONE only after the fade ends, so the fade stays visible and the view then
     * stops taking layout space.
     */
    public static void fadeOutViewWithCheckEnabled(final View view) {
        if (view.isEnabled()) {
            view.setEnabled(false);
            view.animate()
                    .alpha(0)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    public static void animateTextColor(TextView textView, @ColorInt int startColorRes,
                                        @ColorInt int endColorRes, long duration) {
        // ArgbEvaluator yields a boxed Integer, which is cast back to a color int on every frame.
        animateWithUpdateListener(startColorRes, endColorRes,
                animator -> textView.setTextColor((int) animator.getAnimatedValue()), duration);
    }

    public static void animateWithUpdateListener(@ColorInt int startColorRes, @ColorInt int endColorRes,
                                                 ValueAnimator.AnimatorUpdateListener listener, long duration) {
        // ArgbEvaluator blends the alpha, red, green and blue channels of the two color ints
        // separately rather than treating them as plain numbers.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColorRes, endColorRes);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.setDuration(duration);
        // Starts at once; the listener receives each frame's interpolated color until the duration
        // elapses.
        valueAnimator.start();
    }
}
