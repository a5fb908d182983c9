/*
 * Plays an animated onboarding sequence before the next registration step. onViewCreated sizes the
 * circles from mCenterOffset, which onCreate must set first. It also shows the profile photo and
 * greeting and starts three ticking counters. Tapping Get Started runs startAnimation once: the
 * video, looping circles and loader start, the button area gives way to a progress bar after a
 * second, the white circle shrinks and the counters swap in twice. The bar climbs one percent per
 * tick at a speed that depends on its range, and only when it reaches its maximum does Start
 * chatting lead to the next step.
 */
package com.alrobex.fragments.registration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.ui.CustomTypefaceSpan;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public class FrOnboardingVideo extends FrBase {
    /**
     * Wait in milliseconds before the first progress tick after Get Started.
     */
    private static final long sProgressBarDelay = 1000;
    /**
     * Gap in milliseconds between the first and the second counter swap.
     */
    private static final long sCounterContainerInterval = 2500;
    private static final long sWhiteCircleDelay = 1300;
    /**
     * 32 dp in pixels; hidden counters wait this far below their place, and leaving counters move
     * this far up.
     */
    private static final long sCounterContainerTransition = UiUtils.convertDpToPx(32);
    private static final long sGetStartedContainerDelay = 1000;
    private static final long sLoaderDelay = 1000;

    private ScalableVideoView mVideoView;
    private View mWhiteCircle;
    private View mLowCircle;
    private LottieAnimationView mLoader;
    private ViewGroup counterContainer1;
    private ViewGroup counterContainer2;
    private ViewGroup counterContainer3;
    private TextView mPercentage;
    private TextView mStartChatting;
    /**
     * Lets onResume skip its first call, which comes with the initial display rather than with a
     * return to the screen.
     */
    private boolean isFirstStart = true;
    /**
     * Progress shared by the progress tick and getProgressBarDelay; it counts up from 0 to the
     * bar's maximum.
     */
    private int mPercent = 0;
    private int mCenterOffset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ten percent of the display height. On a 2000 px display this is 200 px, which then sizes
        // the white circle and shifts the upper container.
        mCenterOffset = (int) (getScreenHeight() * 0.10f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_onboarding_video);
        // Returns the insets as consumed, so the layout's children are not given them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> insets.consumeSystemWindowInsets());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWhiteCircle(view);
        initHighContainer(view);
        initPhoto(view);
        initWelcomeHeader(view);
        initFooterButtonGetStarted(view);
        initCounterContainer1(view);
        initCounterContainer2(view);
        initCounterContainer3(view);
        mLowCircle = view.findViewById(R.id.low_circle);
        mPercentage = view.findViewById(R.id.percentage);
        mStartChatting = view.findViewById(R.id.start_chatting);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstStart) {
            // mVideoView stays null until Get Started is tapped. On a later return, if the video
            // is not playing, seeking to its duration holds it on its end.
            if (mVideoView != null && !mVideoView.isPlaying()) {
                mVideoView.seekTo(mVideoView.getDuration());
            }
        } else {
            isFirstStart = false;
        }
    }

    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    private void initVideo(View view) {
        try {
            mVideoView = view.findViewById(R.id.video_view);
            // If reading the raw resource or preparing throws IOException, the stack trace is
            // printed and the video is never started or shown.
            mVideoView.setRawData(R.raw.onboarding);
            mVideoView.setScalableType(ScalableType.CENTER_CROP);
            // Preparation finishes asynchronously; playback starts and the view appears only from
            // this callback.
            mVideoView.prepare(player -> {
                mVideoView.start();
                mVideoView.setVisibility(View.VISIBLE);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initWhiteCircle(View view) {
        // Example: a 2000 px display with a 200 px offset gives (1000 + 200) × 2 = 2400 px as the
        // diameter.
        int diameter = (getScreenHeight() / 2 + mCenterOffset) * 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(diameter, diameter);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mWhiteCircle = view.findViewById(R.id.white_circle);
        mWhiteCircle.setLayoutParams(params);
        // Moving the bottom-aligned circle down by its radius (1200 px in the example) puts its
        // centre on the bottom edge. It starts at 2.5 times its size, and
        // startWhiteCircleAnimation shrinks it back to 1 over 500 ms.
        mWhiteCircle.setTranslationY(getScreenHeight() / 2 + mCenterOffset);
        mWhiteCircle.setScaleX(2.5f);
        mWhiteCircle.setScaleY(2.5f);
    }

    private void startWhiteCircleAnimation() {
        mWhiteCircle.postDelayed(() ->
                        mWhiteCircle.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(500)
                                .start()
                , sWhiteCircleDelay);
    }

    private void initHighContainer(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // With a 200 px offset, the container starts 400 px above the top.
        params.topMargin = - mCenterOffset * 2;
        ViewGroup highContainer = view.findViewById(R.id.high_container);
        highContainer.setLayoutParams(params);
    }

    private void initSmallCircles(View view) {
        LottieAnimationView smallCircles = view.findViewById(R.id.small_circles);
        smallCircles.setRenderMode(RenderMode.HARDWARE);
        // Loops for as long as the view runs. The loader below plays only when it is triggered.
        smallCircles.setRepeatCount(LottieDrawable.INFINITE);
        smallCircles.setAnimation(R.raw.onboarding_circles);
        smallCircles.playAnimation();
    }

    private void initLoader(View view) {
        mLoader = view.findViewById(R.id.loader);
        mLoader.setRenderMode(RenderMode.HARDWARE);
        mLoader.setAnimation(R.raw.onboarding_loader);
        // The loader plays once after a second, together with the first low-circle pulse;
        // startCounterContainersAnimation replays both later.
        mLoader.postDelayed(() -> {
            mLoader.playAnimation();
            startLowCircleAnimation();
        }, sLoaderDelay);
    }

    private void initPhoto(View view) {
        ImageView photo = view.findViewById(R.id.photo);
        List<PhotosEdge> edges = Data.PROFILE.getPhotos().getEdges();
        if (!edges.isEmpty()) {
            PhotosEdge photosEdge = edges.get(0);
            // A local file path, when set, wins over the big photo URL. With no photos at all, a
            // placeholder chosen by the profile's sex is shown.
            String url = photosEdge.mLocalPath != null ? photosEdge.mLocalPath :
                    photosEdge.getNode().getPhotoBig().getUrl();
            ImageUtils.setCircleImageByUrl(url, photo);
        } else {
            ImageUtils.setCircleImageForUserFaceWithoutAnimation(null, photo, Data.PROFILE.getSex());
        }
    }

    private void initGetStartedContainer(View view) {
        ViewGroup container = view.findViewById(R.id.get_started_container);
        // After a second the Get Started area is replaced by the progress area, which holds the
        // bar, the percentage and the Start chatting label.
        container.postDelayed(() -> {
            container.setVisibility(View.GONE);
            ViewGroup progressContainer = view.findViewById(R.id.progress_container);
            progressContainer.setVisibility(View.VISIBLE);
        }, sGetStartedContainerDelay);
    }

    private void initProgressBar(View view) {
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick adds one percent and reposts itself with a delay based on the new
                // value, until mPercent reaches the bar's maximum.
                if (mPercent < progressBar.getMax()) {
                    mPercent++;
                    progressBar.setProgress(mPercent);
                    mPercentage.setText(String.format(Locale.getDefault(), "%d %%", mPercent));
                    // At 46 the percentage text fades to white over 400 ms; at 96 it fades out
                    // while Start chatting fades in.
                    if (mPercent == 46) {
                        AnimationUtils.animateTextColor(mPercentage, mPercentage.getCurrentTextColor(),
                                Color.WHITE, 400);
                    } else if (mPercent == 96) {
                        mPercentage.animate()
                                .alpha(0).setDuration(200)
                                .start();
                        mStartChatting.animate()
                                .alpha(1).setDuration(200)
                                .start();
                    }
                    progressBar.postDelayed(this, getProgressBarDelay());
                } else {
                    // Only here does Start chatting get a click listener, so the next step cannot
                    // be reached before the bar completes.
                    progressBar.removeCallbacks(this);
                    mStartChatting.setOnClickListener(v -> nextRegistrationStepByStep());
                }
            }

        }, sProgressBarDelay);
    }

    /**
     * Turns mPercent into a tick delay of 50 ms times a factor. Flat ranges alternate with linear
     * ramps whose ends meet the plateaus on either side; for example, the range 27 to 32 rises
     * from 1 to 1.9. Example: mPercent 30 gives 1 + 3 × 0.9 / 5 = 1.54, which is 77 ms. The
     * plateaus give 50, 95, 40, 110 and 20 ms. A value of 0, or any value above 100, gives no
     * delay.
     */
    private long getProgressBarDelay() {
        double delay = 0;
        if (mPercent > 0 && mPercent <= 27) {
            delay = 1;
        } else if (mPercent > 27 && mPercent <= 32) {
            delay = 1d + (mPercent - 27) * (2d - 1.1) / 5;
        } else if (mPercent > 32 && mPercent <= 41) {
            delay = 1.9;
        } else if (mPercent > 41 && mPercent <= 46) {
            delay = 1.9 + (mPercent - 41) * (0.8 - 1.9) / 5;
        } else if (mPercent > 46 && mPercent <= 68) {
            delay = 0.8;
        } else if (mPercent > 68 && mPercent <= 73) {
            delay = 0.8 + (mPercent - 68) * (2.2 - 0.8) / 5;
        } else if (mPercent > 73 && mPercent <= 77) {
            delay = 2.2;
        } else if (mPercent > 77 && mPercent <= 81) {
            delay = 2.2 + (mPercent - 77) * (0.4 - 2.2) / 4d;

        } else if (mPercent > 81 && mPercent <= 100) {
            delay = 0.4;
        }
        return (long) (50 * delay);
    }

    private void initWelcomeHeader(View view) {
        TextView header = view.findViewById(R.id.welcome_header);
        header.setText(getString(R.string.onboarding_welcome_header, Data.PROFILE.getFirstName()));
    }

    private void initFooterButtonGetStarted(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            // Removing the listener first means repeated taps cannot start the sequence twice.
            v.setOnClickListener(null);
            startAnimation(view);
        });
    }

    private void initCounterContainer1(View view) {
        counterContainer1 = view.findViewById(R.id.counter_container_1);
        String description = getString(R.string.onboarding_counter_description_1, getString(R.string.app_name));
        // Container 1 is the only counter visible at first.
        initCounterContainerInterior(counterContainer1, description, 19_551_617);
    }

    private void initCounterContainer2(View view) {
        counterContainer2 = view.findViewById(R.id.counter_container_2);
        // Starts hidden and 32 dp lower; startCounterContainersAnimation slides it up when its
        // turn comes.
        counterContainer2.setTranslationY(sCounterContainerTransition);
        counterContainer2.setAlpha(0f);
        String description = getString(R.string.onboarding_counter_description_2, getString(R.string.app_name));
        initCounterContainerInterior(counterContainer2, description, 3_824_683);
    }

    private void initCounterContainer3(View view) {
        counterContainer3 = view.findViewById(R.id.counter_container_3);
        counterContainer3.setTranslationY(sCounterContainerTransition);
        counterContainer3.setAlpha(0f);
        String description = getString(R.string.onboarding_counter_description_3);
        initCounterContainerInterior(counterContainer3, description, 561_418);
    }

    private void initCounterContainerInterior(ViewGroup counterContainer, String description, int startValue) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        // A one-element array lets the repeating Runnable change the count, because captured
        // locals must be effectively final.
        final int[] number = {startValue};
        TickerView counter = counterContainer.findViewById(R.id.counter);
        counter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        counter.setCharacterLists(TickerUtils.provideNumberList());
        // Uses the default locale's grouping, so 19551617 shows as 19,551,617 in US English.
        counter.setText(numberFormat.format(number[0]));
        counter.setAnimationDuration(500);
        counter.post(new Runnable() {
            @Override
            public void run() {
                number[0]++;
                // Each tick adds one and then waits a random 500 to 3499 ms. The Runnable reposts
                // itself on every run, so the counter keeps rising.
                long delay = ThreadLocalRandom.current().nextLong(500, 3500);
                counter.setText(numberFormat.format(number[0]));
                counter.postDelayed(this, delay);
            }
        });
        TextView counterDescription = counterContainer.findViewById(R.id.counter_description);
        setCounterDescriptionText(counterDescription, description);
    }

    private void setCounterDescriptionText(TextView textView, String description) {
        String first = "";
        String second = "";
        String third = "";

        // Text between the two ## markers is shown black and bold. Example: "Join ##2 million##
        // people" splits into "Join ", "2 million" and " people". A leading marker gives an empty
        // first piece that split keeps, so the text after the marker is highlighted. Any other
        // piece count, including a string with no marker, leaves all three parts empty and sets
        // empty text.
        String[] array = description.split("##");
        if (array.length == 3) {
            first = array[0];
            second = array[1];
            third = array[2];
        } else if (array.length == 2) {
            if (description.startsWith("##")) {
                second = array[1];
            } else {
                first = array[0];
                second = array[1];
            }
        }

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.insert(0, first);
        text.insert(first.length(), second);
        // The parts are placed end to end, so the spans below cover exactly the second part.
        text.insert(first.length() + second.length(), third);

        text.setSpan(new ForegroundColorSpan(Color.BLACK), first.length(), first.length() + second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.roboto_bold);
        text.setSpan(new CustomTypefaceSpan(typeface), first.length(), first.length() + second.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(text);
    }

    private void startCounterContainersAnimation() {
        // Runs twice. At 3500 ms it swaps container 1 for container 2, and 2500 ms later it swaps
        // container 2 for container 3. The increment then passes 1, and no further run is posted.
        final int[] i = {0};
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (i[0]) {
                    case 0:
                        counterContainer1.animate()
                                .translationY(-sCounterContainerTransition)
                                .alpha(0)
                                .setDuration(400)
                                .start();

                        counterContainer2.animate()
                                .translationY(0)
                                .alpha(1)
                                .setDuration(400)
                                .start();
                        break;
                    case 1:
                        counterContainer2.animate()
                                .translationY(-sCounterContainerTransition)
                                .alpha(0)
                                .setDuration(400)
                                .start();

                        counterContainer3.animate()
                                .translationY(0)
                                .alpha(1)
                                .setDuration(400)
                                .start();
                        break;
                }
                // Each swap also replays the loader and a low-circle pulse.
                mLoader.playAnimation();
                startLowCircleAnimation();
                if (++i[0] <= 1) {
                    handler.postDelayed(this, sCounterContainerInterval);
                }
            }
        }, 3500);
    }

    /**
     * Grows the low circle eightfold while fading it out over a second. It then snaps the circle
     * back to full size and opacity, so each pulse starts from the same state.
     */
    private void startLowCircleAnimation() {
        mLowCircle.animate()
                .scaleX(8f)
                .scaleY(8f)
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLowCircle.setScaleX(1f);
                        mLowCircle.setScaleY(1f);
                        mLowCircle.setAlpha(1f);
                    }
                })
                .start();
    }

    /**
     * The steps are only scheduled here, so all of their timings count from the Get Started tap.
     */
    private void startAnimation(View view) {
        initVideo(view);
        initSmallCircles(view);
        initLoader(view);
        initGetStartedContainer(view);
        initProgressBar(view);
        startWhiteCircleAnimation();
        startCounterContainersAnimation();
    }
}
