/*
 * Plays the completion celebration on an already inflated layout, whose child views are looked up
 * once by id in the constructor. startAnimation shows the layout, starts the circle and title
 * springs in the same frame, and posts the caller's end callback a fixed 4000 ms later, whether or
 * not the animations have finished. The circle's first overshoot fires confetti and the dash
 * explosion, and the end of its X spring grows the check icon. The title's first overshoot slides
 * in the subtitle. Each listener keeps its own peak value and one-shot flag, so these side effects
 * run once per animation.
 */
package com.alrobex.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justshe.R;
import com.alrobex.ui.views.ExplosionDashes;
import com.alrobex.utils.UiUtils;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class CompleteRegistrationAnimationHelper {

    /**
     * If any of the ids looked up in the constructor is missing from this layout, findViewById
     * leaves the matching field null.
     */
    private final View view;
    private KonfettiView confettiView;
    private View circleView;
    private View checkIcon;
    private TextView congratsTitle;
    private TextView congratsSubTitle;
    private ExplosionDashes explosionDashes;

    public CompleteRegistrationAnimationHelper(View view) {
        this.view = view;
        confettiView = view.findViewById(R.id.congrats_confetti);
        circleView = view.findViewById(R.id.congrats_circle);
        checkIcon = view.findViewById(R.id.congrats_check_icon);
        congratsTitle = view.findViewById(R.id.congrats_title);
        congratsSubTitle = view.findViewById(R.id.congrats_description);
        explosionDashes = view.findViewById(R.id.congrats_explosion_dashes);
    }

    private void startConfettiAnimation() {
        // Emits about 60 pieces (30 per second for 2000 ms), each living 1000 ms and fading out,
        // in any direction from 0 to 359 degrees. The emitter is a horizontal line at y = -50
        // spanning x from -50 to width + 50, so getWidth must already reflect layout; a width of 0
        // narrows it to -50..50.
        confettiView.build()
                .addColors(
                        Color.parseColor("#eb4a35"),
                        Color.parseColor("#c43724"),
                        Color.parseColor("#e97e04"),
                        Color.parseColor("#d75300"),
                        Color.parseColor("#ffcf00"),
                        Color.parseColor("#ffa900"),
                        Color.parseColor("#f0dfb2"),
                        Color.parseColor("#d5c392"),
                        Color.parseColor("#33485f"),
                        Color.parseColor("#2b2b2b"),
                        Color.parseColor("#9e54b8"),
                        Color.parseColor("#366f82"),
                        Color.parseColor("#2c96de"),
                        Color.parseColor("#00ce6d"),
                        Color.parseColor("#00bd9c"),
                        Color.parseColor("#ecf0f1"),
                        Color.parseColor("#bdc3c7"),
                        Color.parseColor("#306040"),
                        Color.parseColor("#7659c8"),
                        Color.parseColor("#5f4533"),
                        Color.parseColor("#f36f78"),
                        Color.parseColor("#a2c82b"),
                        Color.parseColor("#f878c4"),
                        Color.parseColor("#7b2f28"),
                        Color.parseColor("#a48670"),
                        Color.parseColor("#b8c8f3"),
                        Color.parseColor("#99aad7"),
                        Color.parseColor("#5063a3"),
                        Color.parseColor("#99aad7"),
                        Color.parseColor("#00b05d"),
                        Color.parseColor("#dd5256"))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 5f))
                .setPosition(
                        -50f,
                        confettiView.getWidth() + 50f,
                        -50f,
                        -50f
                )
                .streamFor(30, 2000L);
    }

    private void startCircleAnimation() {
        // Final scale 1 with damping 0.5 is underdamped, so the scale overshoots past 1 before
        // settling; stiffness 600 makes that quicker than the title's spring.
        SpringForce spring = new SpringForce();
        spring.setFinalPosition(1f);
        spring.setStiffness(600f);
        spring.setDampingRatio(0.5f);

        // One SpringForce serves both axes and both animations start together, so X and Y scale
        // stay in step from the circle's current scale.
        SpringAnimation animationX = new SpringAnimation(circleView, SpringAnimation.SCALE_X);
        animationX.setSpring(spring);
        animationX.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {

            // The highest scale seen so far; it stays null until the first frame.
            private Float value;
            private boolean explosionEnabled = true;

            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // the first decrease of the scale means the spring overshot its peak
                if (this.value == null || this.value <= value) {
                    this.value = value;
                } else {
                    // Frames stay below the peak while the spring swings back, so the flag limits
                    // the explosion to the first such frame.
                    if (explosionEnabled) {
                        explosionEnabled = false;
                        startExplosion();
                        explosionDashes.startExplosion();
                    }
                }
            }
        });
        // The canceled flag is ignored, so the check icon also starts if the spring is canceled.
        animationX.addEndListener((animation, canceled, value, velocity) -> startCheckIconAnimation());

        SpringAnimation animationY = new SpringAnimation(circleView, SpringAnimation.SCALE_Y);
        animationY.setSpring(spring);

        animationX.start();
        animationY.start();
    }

    private void startCheckIconAnimation() {
        // No target property is animated, so this is just a 500 ms clock. The update listener sets
        // the width by hand from wall-clock time: 250 ms elapsed gives 0.5 × 72 dp in px. The
        // first frame only records the start time and layout params, so the width begins from the
        // layout's value.
        checkIcon.animate()
                .setDuration(500)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    private FrameLayout.LayoutParams params;
                    private Long start;
                    // The 72 dp target is converted to pixels once, when the listener is created.
                    private float width = UiUtils.convertDpToPx(72f);

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (start == null) {
                            start = System.currentTimeMillis();
                            params = (FrameLayout.LayoutParams) checkIcon.getLayoutParams();
                        } else {
                            long elapsed = System.currentTimeMillis() - start;
                            float completionPercent = elapsed / (float) animation.getDuration();
                            params.width = Math.round(completionPercent * width);
                            checkIcon.setLayoutParams(params);
                        }
                    }
                })
                .start();
    }

    /**
     * Only the confetti starts here; the caller starts explosionDashes itself.
     */
    private void startExplosion() {
        startConfettiAnimation();
    }

    /**
     * Lower stiffness (400) and damping (0.3) than the circle give a slower, bouncier overshoot
     * before the scale settles at 1.
     */
    private void startTitleAnimation() {
        SpringForce spring = new SpringForce();
        spring.setFinalPosition(1f);
        spring.setStiffness(400f);
        spring.setDampingRatio(0.3f);

        SpringAnimation animationX = new SpringAnimation(congratsTitle, SpringAnimation.SCALE_X);
        animationX.setSpring(spring);
        animationX.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {

            private Float value;
            private boolean subTitleEnabled = true;

            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                if (this.value == null || this.value <= value) {
                    this.value = value;
                } else {
                    // this.value keeps the peak, so every later frame below it lands here.
                    // The flag starts the subtitle only on the first one.
                    if (subTitleEnabled) {
                        subTitleEnabled = false;
                        startSubTitleAnimation();
                    }
                }
            }
        });

        SpringAnimation animationY = new SpringAnimation(congratsTitle, SpringAnimation.SCALE_Y);
        animationY.setSpring(spring);

        animationX.start();
        animationY.start();
    }

    private void startSubTitleAnimation() {
        // It animates toward translationY 0 and alpha 1, so its starting offset and transparency
        // must be set before this runs.
        congratsSubTitle.animate()
                .setDuration(400)
                .translationY(0f)
                .alpha(1f)
                .start();
    }

    /**
     * The 4000 ms delay is posted on confettiView and is not tied to any animation ending, so the
     * callback may run while springs or confetti are still moving.
     */
    public void startAnimation(OnAnimationEndListener onAnimationEndListener) {
        view.setVisibility(View.VISIBLE);

        confettiView.postDelayed(onAnimationEndListener::onAnimationEnd, 4000);

        startCircleAnimation();
        startTitleAnimation();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
