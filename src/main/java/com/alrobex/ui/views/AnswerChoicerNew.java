/*
 * Shows a stack of two-choice question cards and records an answer when the user drags the top
 * card past a tilt threshold or taps one of its halves. setChoicerQuestions loads the list. The
 * top card then shows mQuestion and the card behind it previews the entry at mNextIndex. On each
 * answer the listener is told, mQuestion moves ahead and the question text changes at once. The
 * card flies off, then snaps back with zero duration and is refilled with the new pictures. A
 * runnable posted on the top card shakes it every five seconds while it is not being touched.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justshe.R;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.List;

public class AnswerChoicerNew extends RelativeLayout {

    private ImageView mBigImage;
    private ImageView mLeftChoice;
    private ImageView mRightChoice;
    private ImageView mBigImageSecond;
    private ImageView mLeftChoiceSecond;
    private ImageView mRightChoiceSecond;
    private View mTopCard;

    private View mChoicerDivider;
    private View mChoicerDividerSecond;

    private ProgressBar mProgressBarBig;
    private ProgressBar mProgressBarSmallLeft;
    private ProgressBar mProgressBarSmallRight;

    private ProgressBar mProgressBarBigSecond;
    private ProgressBar mProgressBarSmallLeftSecond;
    private ProgressBar mProgressBarSmallRightSecond;

    private TextView mExpressYourselfQuestion;
    private TextView mExpressYourselfLeftChoice;
    private TextView mExpressYourselfRightChoice;
    private TextView mExpressYourselfLeftChoiceSecond;
    private TextView mExpressYourselfRightChoiceSecond;
    private TextView mExpressYourselfRightChoiceGreen;
    private TextView mExpressYourselfLeftChoiceGreen;
    private View mExpressYourselfRightChoiceWhite;
    private View mExpressYourselfLeftChoiceWhite;
    private View mSecondCard;
    private View monkeyClickersBlocker;

    /**
     * Index of the next list entry to hand out; after loading it is always one past the index of
     * mQuestion, so it also names the question previewed on the second card.
     */
    private int mNextIndex;
    /**
     * Resting left margin of the top card, read after the first layout; drag tilt is measured from
     * this position.
     */
    private float mLeftMargin;

    private AnswerChoicerListener mAnswerChoicerListener;

    private SpringAnimation mAnimationStart;
    private SpringAnimation mAnimationEnd;

    private List<ChoicerQuestion> mChoicerQuestions;
    private ChoicerQuestion mQuestion;
    /**
     * Self-reposting shake task; stopped on ACTION_DOWN and re-posted after ACTION_UP or
     * ACTION_CANCEL.
     */
    private Runnable mShakeRunnable;

    /**
     * Finger travel in raw pixels, measured from the down point, that turns a touch into a drag.
     */
    private static final double CLICK_OFFSET_PX = 10;
    // Rotation config
    private static final float ROTATION_LIMIT_DEGREE = 10f;
    private static final float ROTATION_MINIMAL_DEGREE = 2f;
    /**
     * Math.round(9.42...) gives 9, so getCardRotation yields 9 degrees of tilt for a drag of one
     * full card width.
     */
    private static final float PI_6 = Math.round(Math.PI * 3);
    private static final long CARD_SHAKING_INTERVAL_MS = 5000;

    /**
     * Callbacks to the host: an answer was recorded, the list ran out, or an answer was refused
     * because there was no network.
     */
    public interface AnswerChoicerListener {
        void onAnswerQuestion(AnswersEdge answersEdge, ChoicerQuestion question);

        void isComplete();

        void onNetworkNotAvailable();
    }

    /**
     * Only the XML constructor exists, so the view is meant to be inflated from a layout; shaking
     * is already scheduled here, before any questions are set.
     */
    public AnswerChoicerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_answer_choicer_new, this);
        initViews();
        initAnimations();
        initTopCardShaking();
        initTopCardBehavior();
    }

    private void initViews() {
        mChoicerDivider = findViewById(R.id.choicer_divider);
        mChoicerDividerSecond = findViewById(R.id.choicer_divider_second);
        monkeyClickersBlocker = findViewById(R.id.monkey_clickers_blocker);
        mBigImage = findViewById(R.id.big_image);
        mLeftChoice = findViewById(R.id.left_choice);
        mRightChoice = findViewById(R.id.right_choice);
        mBigImageSecond = findViewById(R.id.big_image_second);
        mLeftChoiceSecond = findViewById(R.id.left_choice_second);
        mRightChoiceSecond = findViewById(R.id.right_choice_second);
        mTopCard = findViewById(R.id.top_card);
        mSecondCard = findViewById(R.id.second_card);
        mProgressBarBig = findViewById(R.id.choicer_progress_bar_big);
        mProgressBarSmallLeft = findViewById(R.id.choicer_progress_bar_small_left);
        mProgressBarSmallRight = findViewById(R.id.choicer_progress_bar_small_right);
        mProgressBarBigSecond = findViewById(R.id.choicer_progress_bar_big_second);
        mProgressBarSmallLeftSecond = findViewById(R.id.choicer_progress_bar_small_left_second);
        mProgressBarSmallRightSecond = findViewById(R.id.choicer_progress_bar_small_right_second);
        mExpressYourselfQuestion = findViewById(R.id.express_yourself_question);
        mExpressYourselfLeftChoice = findViewById(R.id.express_yourself_left_choice);
        mExpressYourselfRightChoice = findViewById(R.id.express_yourself_right_choice);
        mExpressYourselfLeftChoiceSecond = findViewById(R.id.express_yourself_left_choice_second);
        mExpressYourselfRightChoiceSecond = findViewById(R.id.express_yourself_right_choice_second);
        mExpressYourselfLeftChoiceGreen = findViewById(R.id.express_yourself_left_choice_green);
        mExpressYourselfRightChoiceGreen = findViewById(R.id.express_yourself_right_choice_green);
        mExpressYourselfLeftChoiceWhite = findViewById(R.id.express_yourself_left_choice_white);
        mExpressYourselfRightChoiceWhite = findViewById(R.id.express_yourself_right_choice_white);
    }

    /**
     * Loads the first question onto the top card and the following one onto the second card; the
     * list must hold at least one question or setNextQuestionPics reads a null mQuestion.
     */
    private void initQuestionChoices() {
        getNextQuestion();
        setNextQuestion();
        setNextQuestionPics();
        setOneMoreQuestion();
    }

    // Init spring animations to shake the top card by rotation
    private void initAnimations() {
        mAnimationStart = new SpringAnimation(mTopCard, SpringAnimation.ROTATION);
        mAnimationEnd = new SpringAnimation(mTopCard, SpringAnimation.ROTATION);

        SpringForce springForceStart = new SpringForce();
        // Start spring rotates the card to 5 degrees (2 × 2.5) stiffly without bounce; its end
        // listener then runs the softer, slightly bouncy spring back to 0.
        springForceStart.setFinalPosition(ROTATION_MINIMAL_DEGREE * 2.5f);
        springForceStart.setStiffness(10000f);
        springForceStart.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
        mAnimationStart.setSpring(springForceStart);

        SpringForce springForceEnd = new SpringForce();
        springForceEnd.setFinalPosition(0f);
        springForceEnd.setStiffness(1500f);
        springForceEnd.setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
        mAnimationEnd.setSpring(springForceEnd);
        mAnimationStart.addEndListener((dynamicAnimation, b, v, v1) -> mAnimationEnd.start());
    }

    private void initTopCardShaking() {
        // Each run shakes once and posts itself again, so shaking continues every 5000 ms until
        // stopTopCardShaking removes it.
        mShakeRunnable = () -> {
            shakeTopCard();
            mTopCard.postDelayed(mShakeRunnable, CARD_SHAKING_INTERVAL_MS);
        };
        startTopCardShaking();
    }

    private void initTopCardBehavior() {
        // Posted so the layout params hold their laid-out value before the margin is read.
        mTopCard.post(() -> mLeftMargin = ((RelativeLayout.LayoutParams) mTopCard.getLayoutParams()).leftMargin);

        mTopCard.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            float dx;
            float dy;
            float x;
            float y;
            boolean isMoved;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Offset from the finger to the card's corner, so the card keeps the same
                        // grab point while it follows the raw coordinates.
                        dx = mTopCard.getX() - downX;
                        dy = mTopCard.getY() - downY;
                        stopTopCardShaking();
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        x = event.getRawX();
                        y = event.getRawY();
                        double distance = Math.sqrt(Math.pow(downX - x, 2) + Math.pow(downY - y, 2));
                        // Movement within 10 px is ignored and leaves isMoved false, so a slight
                        // jitter still counts as a tap on release.
                        if (distance > CLICK_OFFSET_PX) {
                            isMoved = true;
                            // Tilt comes from the card's current X, not from the new finger
                            // position, so it lags one move event behind.
                            final float rotation = getCardRotation();
                            setChoicerAlpha(rotation);
                            mTopCard.animate()
                                    .setStartDelay(0)
                                    .x(event.getRawX() + dx)
                                    .y(event.getRawY() + dy)
                                    .rotation(rotation)
                                    .setDuration(0)
                                    .setListener(null)
                                    .setUpdateListener(null)
                                    .start();
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        x = event.getRawX();
                        y = event.getRawY();
                        if (isMoved) {
                            final float rotation = getCardRotation();
                            // Beyond 2 degrees the card is answered in the direction of the tilt;
                            // for example a 300 px wide card dragged 100 px right gives 9 × 100 /
                            // 300 = 3 degrees, which answers right, while 50 px gives 1.5 and the
                            // card springs back.
                            if (Math.abs(rotation) > ROTATION_MINIMAL_DEGREE && mQuestion != null) {
                                if (rotation > 0)
                                    dismissCardToRight(0, false);
                                else
                                    dismissCardToLeft(0, false);
                            } else
                                backTopCard();
                            isMoved = false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // No movement beyond the click offset counts as a tap. event.getX() is
                            // relative to the card, so the left half answers left. ACTION_CANCEL
                            // without movement records nothing.
                            onChoiceClicked(event.getX() < mTopCard.getWidth() / 2.0f);
                        }
                        // Shaking resumes after every release, whether the card was answered,
                        // returned or tapped.
                        startTopCardShaking();
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Answers with choice 2, notifies the listener and advances mQuestion before the fly-out
     * starts, so the question text already shows the next question while the card is still
     * leaving. additionalCircleTurn flips the tilt sign; taps use it so the card leans against its
     * direction of travel. Without network nothing is recorded and the card is returned.
     */
    private void dismissCardToRight(long startDelay, boolean additionalCircleTurn) {
        if (NetworkUtils.isNetworkAvailable()) {
            monkeyClickersBlocker.setVisibility(View.VISIBLE);
            mQuestion.setCheckedAnswer(2); //RIGHT
            if (mAnswerChoicerListener != null)
                mAnswerChoicerListener.onAnswerQuestion(null, mQuestion);
            getNextQuestion();
            setNextQuestion();
            // Moves the card 1.4 widths right and 0.1 heights up; total duration is 400 ms plus
            // the start delay, for example 500 ms for a tap.
            mTopCard.animate()
                    .setStartDelay(startDelay)
                    .rotation((additionalCircleTurn ? -1 : 1) * ROTATION_LIMIT_DEGREE)
                    .translationX(1.4f * mTopCard.getWidth())
                    .translationY(-0.1f * mTopCard.getHeight())
                    .setDuration(400 + startDelay)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This listener stays on the card's ViewPropertyAnimator, so the
                            // zero-duration reset in setTopCardBack also ends through it; the
                            // duration check stops that reset from calling setTopCardBack again.
                            if (animation.getDuration() > 0)
                                setTopCardBack();
                        }
                    })
                    .setUpdateListener(null)
                    .start();
        } else {
            if (mAnswerChoicerListener != null)
                mAnswerChoicerListener.onNetworkNotAvailable();
            // Clears the highlight overlays left by a drag or tap before the card glides home.
            restoreTopCard();
        }
    }

    /**
     * Mirror of dismissCardToRight: records choice 1, flies the card 1.4 widths to the left and by
     * default tilts it negatively.
     */
    private void dismissCardToLeft(long startDelay, boolean additionalCircleTurn) {
        if (NetworkUtils.isNetworkAvailable()) {
            monkeyClickersBlocker.setVisibility(View.VISIBLE);
            mQuestion.setCheckedAnswer(1); // LEFT
            if (mAnswerChoicerListener != null)
                mAnswerChoicerListener.onAnswerQuestion(null, mQuestion);
            getNextQuestion();
            setNextQuestion();
            mTopCard.animate()
                    .setStartDelay(startDelay)
                    .rotation((additionalCircleTurn ? 1 : -1) * ROTATION_LIMIT_DEGREE)
                    .translationX(-1.4f * mTopCard.getWidth())
                    .translationY(-0.1f * mTopCard.getHeight())
                    .setDuration(400 + startDelay)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.getDuration() > 0)
                                setTopCardBack();
                        }
                    })
                    .setUpdateListener(null)
                    .start();
        } else {
            if (mAnswerChoicerListener != null)
                mAnswerChoicerListener.onNetworkNotAvailable();
            restoreTopCard();
        }
    }

    /**
     * Undoes an attempted answer: hides the view shown during the answer, clears all four
     * highlight overlays and animates the card back.
     */
    private void restoreTopCard() {
        monkeyClickersBlocker.setVisibility(View.GONE);
        mExpressYourselfLeftChoiceGreen.setAlpha(0.0f);
        mExpressYourselfRightChoiceGreen.setAlpha(0.0f);
        mExpressYourselfLeftChoiceWhite.setAlpha(0.0f);
        mExpressYourselfRightChoiceWhite.setAlpha(0.0f);
        backTopCard();
    }

    /**
     * Runs after the fly-out. If a question remains, it returns the card to its origin and refills
     * both cards. When the list is exhausted, the card is left off-screen and the listener's
     * isComplete is called.
     */
    private void setTopCardBack() {
        if (mQuestion != null) {
            mTopCard.animate()
                    .setStartDelay(0)
                    .rotation(0f)
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(0)
                    .start();
            // mQuestion was already advanced by the dismiss call, so this loads the next
            // question's images onto the top card, and setOneMoreQuestion loads the entry at
            // mNextIndex behind it.
            setNextQuestionPics();
            setOneMoreQuestion();
            monkeyClickersBlocker.setVisibility(View.GONE);
            mExpressYourselfLeftChoiceGreen.setAlpha(0.0f);
            mExpressYourselfRightChoiceGreen.setAlpha(0.0f);
            mExpressYourselfLeftChoiceWhite.setAlpha(0.0f);
            mExpressYourselfRightChoiceWhite.setAlpha(0.0f);
        } else if (mAnswerChoicerListener != null) {
            mAnswerChoicerListener.isComplete();
        }
    }

    /**
     * With no question left, the question text fades out. When the view already holds text, the
     * new text is shown with a short dim-and-restore animation. The first question appears without
     * one.
     */
    private void setNextQuestion() {
        if (mQuestion == null) {
            mExpressYourselfQuestion.animate().alpha(0.0f).setDuration(100).start();
            return;
        }

        if (!TextUtils.isEmpty(mExpressYourselfQuestion.getText())) {
            mExpressYourselfQuestion.animate().alpha(0.2f).setDuration(100).start();
            mExpressYourselfQuestion.animate().alpha(1.0f).setStartDelay(50).setDuration(50).start();
        }
        mExpressYourselfQuestion.setText(mQuestion.getQuestion());
    }

    /**
     * A question with two image variants fills the left and right images and shows the divider;
     * otherwise one big image is used and the side images are cleared. Each question needs at
     * least two answers, and at least two image URLs when it has two variants.
     */
    private void setNextQuestionPics() {
        if (mQuestion.isTwoImageVariants()) {
            mBigImage.setImageDrawable(null);
            mProgressBarBig.setVisibility(GONE);
            mProgressBarSmallLeft.setVisibility(VISIBLE);
            mProgressBarSmallRight.setVisibility(VISIBLE);
            ImageUtils.setImageByUrlWithoutAnimation(mQuestion.getImageUrls().get(0), mLeftChoice);
            ImageUtils.setImageByUrlWithoutAnimation(mQuestion.getImageUrls().get(1), mRightChoice);
            mChoicerDivider.setVisibility(VISIBLE);
        } else {
            mLeftChoice.setImageDrawable(null);
            mRightChoice.setImageDrawable(null);
            mProgressBarBig.setVisibility(VISIBLE);
            mProgressBarSmallLeft.setVisibility(GONE);
            mProgressBarSmallRight.setVisibility(GONE);
            ImageUtils.setImageByUrlWithoutAnimation(mQuestion.getImageUrls().get(0), mBigImage);
            mChoicerDivider.setVisibility(GONE);
        }

        mExpressYourselfLeftChoice.setText(mQuestion.getAnswers().get(0));
        mExpressYourselfRightChoice.setText(mQuestion.getAnswers().get(1));
        mExpressYourselfLeftChoiceGreen.setText(mQuestion.getAnswers().get(0));
        mExpressYourselfRightChoiceGreen.setText(mQuestion.getAnswers().get(1));
    }

    /**
     * Previews the question at mNextIndex on the second card; once the index reaches the list size
     * the second card is hidden and stays hidden.
     */
    private void setOneMoreQuestion() {
        if (mNextIndex < mChoicerQuestions.size()) {
            ChoicerQuestion question = mChoicerQuestions.get(mNextIndex);

            if (question.isTwoImageVariants()) {
                mBigImageSecond.setImageDrawable(null);
                mProgressBarBigSecond.setVisibility(GONE);
                mProgressBarSmallLeftSecond.setVisibility(VISIBLE);
                mProgressBarSmallRightSecond.setVisibility(VISIBLE);
                ImageUtils.setImageByUrlWithoutAnimation(question.getImageUrls().get(0), mLeftChoiceSecond);
                ImageUtils.setImageByUrlWithoutAnimation(question.getImageUrls().get(1), mRightChoiceSecond);
                mChoicerDividerSecond.setVisibility(VISIBLE);
            } else {
                mLeftChoiceSecond.setImageDrawable(null);
                mRightChoiceSecond.setImageDrawable(null);
                mProgressBarBigSecond.setVisibility(VISIBLE);
                mProgressBarSmallLeftSecond.setVisibility(GONE);
                mProgressBarSmallRightSecond.setVisibility(GONE);
                ImageUtils.setImageByUrlWithoutAnimation(question.getImageUrls().get(0), mBigImageSecond);
                mChoicerDividerSecond.setVisibility(GONE);
            }

            mExpressYourselfLeftChoiceSecond.setText(question.getAnswers().get(0));
            mExpressYourselfRightChoiceSecond.setText(question.getAnswers().get(1));
        } else
            mSecondCard.setVisibility(GONE);
    }

    /**
     * A tap highlights the chosen side in green and the other side in white over 100 ms, then
     * dismisses the card with a 100 ms delay and the reversed tilt.
     */
    private void onChoiceClicked(boolean answerLeft) {
        monkeyClickersBlocker.setVisibility(View.VISIBLE);
        View expressColor;
        View expressColorWhite;

        if (answerLeft) {
            expressColor = mExpressYourselfLeftChoiceGreen;
            expressColorWhite = mExpressYourselfRightChoiceWhite;
        } else {
            expressColor = mExpressYourselfRightChoiceGreen;
            expressColorWhite = mExpressYourselfLeftChoiceWhite;
        }

        expressColor.animate().setDuration(100).alpha(1.0f).start();
        // Dismissal waits for this fade to end; the mQuestion check skips it when no question is
        // left.
        expressColorWhite.animate().setDuration(100).alpha(1.0f).setListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mQuestion != null) {
                    if (answerLeft)
                        dismissCardToLeft(100, true);
                    else
                        dismissCardToRight(100, true);
                }
            }
        }).start();

    }

    /**
     * Glides the card back over 400 ms; while it moves, the highlights are refreshed from 0.3
     * times the current tilt, so they fade out as the card nears its origin.
     */
    private void backTopCard() {
        mTopCard.animate()
                .setStartDelay(0)
                .rotation(0.f)
                .translationX(0)
                .translationY(0)
                .setDuration(400)
                .setUpdateListener(animator -> setChoicerAlpha(0.3f * getCardRotation()))
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
    }

    /**
     * Horizontal displacement from the resting margin as a fraction of card width, times 9; the
     * sign gives the side, with positive meaning right.
     */
    private float getCardRotation() {
        return PI_6 * (mTopCard.getX() - mLeftMargin) / mTopCard.getWidth();
    }

    /**
     * Takes the entry at mNextIndex and advances the index; past the end it sets mQuestion to
     * null, which later triggers isComplete.
     */
    private void getNextQuestion() {
        int index = getNextIndex();
        if (index < mChoicerQuestions.size()) {
            mQuestion = mChoicerQuestions.get(index);
        } else {
            mQuestion = null;
        }
    }

    private int getNextIndex() {
        return mNextIndex++;
    }

    /**
     * Positive tilt lights the right answer in green and the left overlay in white; negative or
     * zero tilt does the opposite.
     */
    private void setChoicerAlpha(float rotation) {
        float rotationAbs = Math.abs(rotation);

        View expressColor;
        View expressColorWhite;

        if (rotation > 0) {
            expressColor = mExpressYourselfRightChoiceGreen;
            expressColorWhite = mExpressYourselfLeftChoiceWhite;
        } else {
            expressColor = mExpressYourselfLeftChoiceGreen;
            expressColorWhite = mExpressYourselfRightChoiceWhite;
        }

        if (rotationAbs > ROTATION_MINIMAL_DEGREE) {
            expressColor.setAlpha(1f);
            expressColorWhite.setAlpha(1f);
        } else {
            // Below the 2-degree threshold alpha grows linearly, for example 1.5 degrees gives
            // 0.75, and reaches 1 at the threshold, the same value used beyond it.
            float alpha = rotationAbs / 2f;
            expressColor.setAlpha(alpha);
            expressColorWhite.setAlpha(alpha);
        }
    }

    /**
     * Only the first spring is started; its end listener chains the return spring.
     */
    public void shakeTopCard() {
        mAnimationStart.start();
    }

    private void startTopCardShaking() {
        mTopCard.postDelayed(mShakeRunnable, CARD_SHAKING_INTERVAL_MS);
    }

    private void stopTopCardShaking() {
        mTopCard.removeCallbacks(mShakeRunnable);
    }

    /**
     * Keeps the given list itself rather than a copy, and immediately loads the first two
     * questions from it.
     */
    public void setChoicerQuestions(List<ChoicerQuestion> edges) {
        mChoicerQuestions = edges;
        initQuestionChoices();
    }

    public void setAnswerChoicerListener(AnswerChoicerListener answerChoicerListener) {
        mAnswerChoicerListener = answerChoicerListener;
    }
}
