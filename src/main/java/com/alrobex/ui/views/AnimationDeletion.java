/*
 * Plays a one-shot deletion animation inside a vertical, centred layout inflated from a layout
 * resource, then reports the end to a registered listener. The heart container first collapses to
 * zero scale and springs back with a bounce. When the Y-axis bounce settles, the full heart is
 * hidden and the left and right halves tilt apart. At the same time the header and the two
 * descriptions fade in one after another. About 1.5 seconds after the last description finishes,
 * the listener set through setListener is called, but only if one was set before that moment.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justshe.R;
import com.alrobex.listeners.AnimatorListener;

public class AnimationDeletion extends LinearLayout {
    /**
     * Read when the second description's animation ends; if it is null there, nothing is posted
     * and no end callback happens.
     */
    private OnAnimationEndListener mOnAnimationEndListener;

    public AnimationDeletion(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_animation_deletion, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The heart and text sequences run at the same time with separate timing; neither waits for
     * the other.
     */
    public void startAnimation() {
        startHeartAnimation();
        startTextAnimation();
    }

    public void setListener(OnAnimationEndListener onAnimationEndListener) {
        mOnAnimationEndListener = onAnimationEndListener;
    }

    private void startHeartAnimation() {
        ViewGroup heartContainer = findViewById(R.id.heart_container);

        // heart_container disappearance:
        SpringForce springForce = new SpringForce();
        // A final position of 0 with damping ratio 1 (critically damped) and stiffness 10000
        // shrinks the container to nothing quickly and without overshoot.
        springForce.setFinalPosition(0);
        springForce.setStiffness(10000);
        springForce.setDampingRatio(1f);

        SpringAnimation animationX = new SpringAnimation(heartContainer, DynamicAnimation.SCALE_X);
        animationX.setSpring(springForce);

        SpringAnimation animationY = new SpringAnimation(heartContainer, DynamicAnimation.SCALE_Y);
        animationY.setSpring(springForce);

        // heart_container bounce back to full size:
        SpringForce springForceRotation = new SpringForce();
        // A damping ratio of 0.35 is underdamped, so the scale overshoots past 1 and wobbles
        // before settling; stiffness 200 makes this much slower than the collapse.
        springForceRotation.setFinalPosition(1);
        springForceRotation.setStiffness(200);
        springForceRotation.setDampingRatio(0.35f);

        SpringAnimation leftAnimation = new SpringAnimation(heartContainer, DynamicAnimation.SCALE_X);
        leftAnimation.setSpring(springForceRotation);

        SpringAnimation rightAnimation = new SpringAnimation(heartContainer, DynamicAnimation.SCALE_Y);
        rightAnimation.setSpring(springForceRotation);

        // start heart_container disappearance:
        animationX.addEndListener((dynamicAnimation, canceled, value, velocity) ->
                leftAnimation.start());
        animationX.start();
        animationY.addEndListener((dynamicAnimation, canceled, value, velocity) ->
                rightAnimation.start());
        animationY.start();

        // show rotation hearts at the end of heart_container bounce back:
        rightAnimation.addEndListener((dynamicAnimation, canceled, value, velocity) -> {
            // heart_full hiding:
            ImageView heartFull = findViewById(R.id.heart_full);
            heartFull.setVisibility(INVISIBLE);

            // heart_left, heart_right rotation preparing:
            RotateAnimation leftRotate = new RotateAnimation(0,
                    -10, Animation.RELATIVE_TO_SELF, 0.85f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            leftRotate.setDuration(400);
            // Keeps the final tilt after the 400 ms run instead of snapping back to upright.
            leftRotate.setFillAfter(true);
            leftRotate.start();

            RotateAnimation rightRotate = new RotateAnimation(0,
                    10, Animation.RELATIVE_TO_SELF, 0.16f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            rightRotate.setDuration(400);
            rightRotate.setFillAfter(true);
            rightRotate.start();

            // start heart_left, heart_right rotation:
            ImageView heartLeft = findViewById(R.id.heart_left);
            heartLeft.setVisibility(VISIBLE);
            heartLeft.setAnimation(leftRotate);

            ImageView heartRight = findViewById(R.id.heart_right);
            heartRight.setVisibility(VISIBLE);
            heartRight.setAnimation(rightRotate);
        });
    }

    private void startTextAnimation() {
        TextView header = findViewById(R.id.header);
        // The delays are staggered by 300 ms and each fade lasts 300 ms, so header (800–1100 ms),
        // description1 (1100–1400) and description2 (1400–1700) follow one another without
        // overlap.
        header.animate().alpha(1f).setStartDelay(800).setDuration(300).start();

        TextView description1 = findViewById(R.id.description1);
        description1.animate()
                .translationY(0)
                .alpha(1f)
                .setStartDelay(1100)
                .setDuration(300)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is switched on only when the delayed animation actually
                        // starts, after its 1100 ms delay.
                        description1.setVisibility(VISIBLE);
                    }
                })
                .start();

        TextView description2 = findViewById(R.id.description2);
        description2.animate()
                .translationY(0)
                .alpha(1f)
                .setStartDelay(1400)
                .setDuration(300)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        description2.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mOnAnimationEndListener != null) {
                            // The end callback arrives about 1400 + 300 + 1500 = 3200 ms after
                            // startAnimation.
                            postDelayed(() -> mOnAnimationEndListener.onAnimationEnd(), 1500L);
                        }
                    }
                })
                .start();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
