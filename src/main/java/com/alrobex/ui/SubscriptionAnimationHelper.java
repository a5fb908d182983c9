/*
 * Runs the celebration sequence shown after a subscription as a fixed chain of view animations
 * inside one container. startAnimation makes the container visible, sets the guillotine view above
 * the screen and slides it down, pre-scales the circle and starts the confetti. When the
 * guillotine lands it reveals the circle container and starts the title spring and the crown
 * frames. The end of the title spring starts the circle shrink, and the end of the circle shrink
 * brings in the subtitle. All views are looked up once in the constructor and shared by the step
 * methods, and the caller's end callback runs after a fixed delay rather than at the end of the
 * chain.
 */
package com.alrobex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justshe.R;
import com.alrobex.ui.views.CircularInverseTextView;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class SubscriptionAnimationHelper {

  /**
   * Root congrats container; every other field is found inside it, so its layout must contain all
   * the ids the constructor looks up.
   */
  private View view;
  private TextView congratsSubTitle;
  private CircularInverseTextView congratsTitle;
  private View circleView;
  private KonfettiView confettiView;
  private View circleContainer;
  private View guillotine;
  private ImageView crownView;
  private ImageView crownFilledView;

  public interface OnAnimationEndListener {
    void onAnimationEnd();
  }

  /**
   * Lookups happen only once, here; an id missing from the layout leaves its field null, and the
   * step that uses it throws NullPointerException when it runs.
   */
  public SubscriptionAnimationHelper(View rootView) {
    view = rootView.findViewById(R.id.subscription_congrats);
    confettiView = view.findViewById(R.id.congrats_confetti);
    circleView = view.findViewById(R.id.congrats_circle);
    congratsTitle = view.findViewById(R.id.congrats_title);
    congratsSubTitle = view.findViewById(R.id.congrats_description);
    circleContainer = view.findViewById(R.id.circle_container);
    guillotine = view.findViewById(R.id.guillotine);
    crownView = view.findViewById(R.id.crown);
    crownFilledView = view.findViewById(R.id.crown_filled);
  }

  /**
   * Only swaps the subtitle text, so it takes effect if called any time before the subtitle fades
   * in at the end of the chain.
   */
  public void setTrialMode() {
    congratsSubTitle.setText(R.string.animation_trial_description);
  }

  private void startConfettiAnimation() {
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
            Color.parseColor("#dd5256")
        )
        .setDirection(0.0, 359.0)
        .setSpeed(1f, 5f)
        .setFadeOutEnabled(true)
        .setTimeToLive(1000L)
        .addShapes(Shape.RECT)
        .addSizes(new Size(12, 5f))
        .setPosition(-50f, (float)confettiView.getWidth() + 50f, -50f, -50f)
        .streamFor(30, 2000L);
  }

  /**
   * Slides the guillotine from the offset set in startAnimation down to its laid-out position in
   * 500 ms. Its end listener joins the stages of the chain: it hides the guillotine, reveals the
   * circle container, and starts the title spring and the crown together.
   */
  private void startGuillotineAnimation() {
    guillotine.animate()
        .setDuration(500)
        .translationY(0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            guillotine.setVisibility(View.INVISIBLE);
            circleContainer.setVisibility(View.VISIBLE);
            startTitleAnimation();
            startCrownAnimation();
          }
        })
        .start();
  }

  /**
   * Shrinks the circle from the large scale set in startAnimation back to 1 over 800 ms, passing
   * the circle's current scale to the title's updateScale on every frame so the two stay in step.
   * The subtitle stage starts only when this finishes.
   */
  private void startCircleAnimation() {
    circleView.animate()
        .setDuration(800)
        .scaleX(1)
        .scaleY(1)
        .setUpdateListener(animator -> congratsTitle.updateScale(circleView.getScaleX()))
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            startSubTitleAnimation();
          }
        })
        .start();
  }

  /**
   * Builds a 34-frame flipbook at 33 ms per frame (34 × 33 = 1122 ms) and plays it once, so it
   * stops on its last frame. The filled crown's fade-in is delayed by the frame count times 33, so
   * its 200 ms fade begins as the flipbook ends and finishes about 1322 ms after this call. The
   * delay follows the frame count automatically but repeats the 33 ms literal, so both must change
   * together.
   */
  private void startCrownAnimation() {
    AnimationDrawable drawable = new AnimationDrawable();
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_01), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_02), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_03), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_04), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_05), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_06), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_07), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_08), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_09), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_10), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_11), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_12), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_13), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_14), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_15), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_16), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_17), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_18), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_19), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_20), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_21), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_22), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_23), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_24), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_25), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_26), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_27), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_28), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_29), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_30), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_31), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_32), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_33), 33);
    drawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_34), 33);
    drawable.setOneShot(true);
    crownView.setImageDrawable(drawable);

    drawable.start();
    // The filled crown fades in once all frames have been shown
    crownFilledView.setImageResource(R.drawable.animation_crown_35);
    crownFilledView.animate()
        .setStartDelay(drawable.getNumberOfFrames() * 33)
        .setDuration(200)
        .alpha(1)
        .start();
  }

  /**
   * The spring targets scale 1 with stiffness 400 and a damping ratio of 0.3, which is below 1, so
   * the title overshoots and bounces before it settles. X and Y share one SpringForce, but only X
   * has an end listener. The circle stage therefore starts when X ends, and the listener is called
   * both when X settles and when it is cancelled.
   */
  private void startTitleAnimation() {
    SpringForce springForce = new SpringForce();
    springForce.setFinalPosition(1f);
    springForce.setStiffness(400f);
    springForce.setDampingRatio(0.3f);

    SpringAnimation springAnimationX = new SpringAnimation(congratsTitle, SpringAnimation.SCALE_X);
    springAnimationX.setSpring(springForce);
    springAnimationX.addEndListener((animation, canceled, value, velocity) -> startCircleAnimation());

    SpringAnimation springAnimationY = new SpringAnimation(congratsTitle, SpringAnimation.SCALE_Y);
    springAnimationY.setSpring(springForce);

    springAnimationX.start();
    springAnimationY.start();
  }

  /**
   * Waits 400 ms, then over 400 ms moves the subtitle to translationY 0 and alpha 1; this is only
   * visible if the layout starts it offset and transparent.
   */
  private void startSubTitleAnimation() {
    congratsSubTitle.animate()
        .setStartDelay(400)
        .setDuration(400)
        .translationY(0)
        .alpha(1)
        .start();
  }

  /**
   * The end callback is posted to run 4000 ms after this call, whatever stage the chain has
   * reached. Binding the method reference throws NullPointerException immediately if the listener
   * is null.
   */
  public void startAnimation(OnAnimationEndListener animationEndListener) {
    view.setVisibility(View.VISIBLE);
    view.postDelayed(animationEndListener::onAnimationEnd, 4000);

    DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();

    // This is height plus width, not a true diagonal: on a 1080×1920 screen it is 3000 px. The
    // guillotine is made that tall and shifted up by the same amount, so it starts wholly above
    // the screen and slides down 3000 px.
    float diagonalPixels = displayMetrics.heightPixels + displayMetrics.widthPixels;
    FrameLayout.LayoutParams guillotineLayoutParams = new FrameLayout.LayoutParams(
        displayMetrics.widthPixels,
        (int) diagonalPixels
    );
    guillotine.setLayoutParams(guillotineLayoutParams);
    guillotine.setTranslationY(-diagonalPixels);
    startGuillotineAnimation();

    // The circle starts at twice the ratio of screen height to its own height, for example 2 ×
    // 1920 / 400 = 9.6 for a 400 px circle, and startCircleAnimation later shrinks it to 1. Before
    // layout its height is 0, so the scale falls back to 1, which avoids dividing by zero but
    // leaves no shrink to animate.
    float circleScale = circleView.getHeight() > 0
        ? 2f * ((float) displayMetrics.heightPixels / circleView.getHeight())
        : 1f;
    circleView.setScaleX(circleScale);
    circleView.setScaleY(circleScale);
    // The title gets the same starting scale, so it matches the circle before the first animation
    // frame.
    congratsTitle.updateScale(circleScale);

    startConfettiAnimation();
  }

  /**
   * Only hides the container; running animations, the confetti stream and the end callback posted
   * by startAnimation are left untouched.
   */
  public void hideScreenAnimation() {
    view.setVisibility(View.INVISIBLE);
  }

}
