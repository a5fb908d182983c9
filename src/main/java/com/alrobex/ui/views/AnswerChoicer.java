/*
 * Displays a two-answer question card: the question text, two answer labels on coloured
 * backgrounds, either one large image or two small ones, and a clickable overlay over each half.
 * setChoicerQuestion binds a ChoicerQuestion and resets the display, restoring any saved choice. A
 * click stores the answer (1 for left, 2 for right), tints both overlays, disables them and passes
 * the question and side to the click listener, so the listener and a question must be set before
 * the user can tap. Two modes exclude each other. Stamp mode shows a stamp and user photos through
 * setSameStamp/setDifferentStamp. Revote mode shows a button that blocks voting and image loading
 * until it is tapped, which clears the answer and rebinds the question.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Question;
import com.alrobex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerChoicer extends LinearLayout {


    // answer choicer ui
    private TextView mQuestion;
    private TextView mAnswerLeft;
    private TextView mAnswerRight;
    private View mAnswerLeftBackground;
    private View mAnswerRightBackground;
    private View mForegroundLeft;
    private View mForegroundRight;
    private ImageView mImageSmallRight;
    private ImageView mImageSmallLeft;
    private ImageView mImageBig;
    private ProgressBar mProgressBarSmallLeft;
    private ProgressBar mProgressBarSmallRight;
    private ProgressBar mProgressBarBig;
    private OnViewClickListener mOnViewClickListener;
    /**
     * turnOnStampMode overwrites this with the unchecked colour, so a chosen answer's background
     * is not highlighted in stamp mode.
     */
    private int mAnswerColorChecked;
    private int mAnswerColorUnchecked;
    private int mColorNotChoose;
    /**
     * Painted over the unchosen half at 0.6 alpha, while mColorChoose goes over the chosen half;
     * by default the chosen side stays clear and the other is washed white.
     */
    private int mColorChoose;
    private ChoicerQuestion mChoicerQuestion;

    // stamp furniture
    private boolean mIsStampModeEnabled;
    /**
     * The stamp and photo views are looked up only in turnOnStampMode, so they stay null until
     * then; this is why every stamp method first checks mIsStampModeEnabled.
     */
    private ImageView mStamp;
    private ImageView mPhoto1;
    private ImageView mPhoto2;
    private ImageView mPhoto3;
    private ImageView mPhoto4;
    private String mMyPhotoUrl;
    private String mPartnerPhotoUrl;

    // revote furniture
    private boolean mIsRevoteModeEnabled;
    private TextView mRevote;

    public AnswerChoicer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mQuestion = findViewById(R.id.choicer_question);
        mImageBig = findViewById(R.id.choicer_image_big);
        mProgressBarBig = findViewById(R.id.choicer_progress_bar_big);
        mProgressBarSmallLeft = findViewById(R.id.choicer_progress_bar_small_left);
        mProgressBarSmallRight = findViewById(R.id.choicer_progress_bar_small_right);
        mImageSmallLeft = findViewById(R.id.choicer_image_left);
        mImageSmallRight = findViewById(R.id.choicer_image_right);
        initAnswers();
        initForegrounds();
        initColorsConstants(context);
    }

    /**
     * Each edge becomes one question with its first two answers as left and right. For example,
     * answers ["Tea", "Coffee", "Juice"] give left Tea and right Coffee and drop Juice. A list
     * with fewer than two answers makes get(1) throw.
     */
    public static List<ChoicerQuestion> getChoicerQuestions(List<AnswersEdge> answersEdges) {
        List<ChoicerQuestion> questions = new ArrayList<>(answersEdges.size());
        for (AnswersEdge edge : answersEdges) {
            Question question = edge.getNode().getQuestion();
            String questionId = question.getId();
            String questionText = question.getQuestion();
            List<String> questionAnswers = question.getAnswers();
            String answerLeft = questionAnswers.get(0);
            String answerRight = questionAnswers.get(1);
            List<String> imageUrls = question.getImages();
            ChoicerQuestion convertedQuestion = getChoicerQuestion(questionId, questionText, answerLeft, answerRight, imageUrls);
            questions.add(convertedQuestion);
        }
        return questions;
    }

    private static ChoicerQuestion getChoicerQuestion(String questionId, String questionText,
                                                      String answerLeft, String answerRight, List<String> imageUrls) {
        // Builds a fresh two-element list, so the ChoicerQuestion never shares the source answer
        // list.
        List<String> answers = new ArrayList<>();
        answers.add(answerLeft);
        answers.add(answerRight);
        return new ChoicerQuestion(questionId, questionText, answers, imageUrls);
    }

    /**
     * Does not call super, so only the two click overlays change state and the layout's own
     * enabled flag is untouched.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mForegroundLeft.setEnabled(enabled);
        mForegroundRight.setEnabled(enabled);
    }

    private void initColorsConstants(Context context) {
        mAnswerColorChecked = ContextCompat.getColor(context, R.color.app_base_green);
        mAnswerColorUnchecked = Color.parseColor("#E54C4C4C");
        mColorChoose = Color.TRANSPARENT;
        mColorNotChoose = Color.WHITE;
    }

    private void initView(final Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.answer_choiser);
        View.inflate(context, R.layout.view_answer_choicer, this);
    }

    private void initAnswers() {
        mAnswerLeft = findViewById(R.id.choicer_answer_left);
        mAnswerRight = findViewById(R.id.choicer_answer_right);
        mAnswerLeftBackground = findViewById(R.id.choicer_answer_left_background);
        mAnswerRightBackground = findViewById(R.id.choicer_answer_right_background);
        mAnswerLeftBackground.setBackgroundColor(mAnswerColorUnchecked);
        mAnswerRightBackground.setBackgroundColor(mAnswerColorUnchecked);
    }

    private void initForegrounds() {
        mForegroundLeft = findViewById(R.id.choicer_foreground_left);
        mForegroundLeft.setOnClickListener(v -> {
            click(Side.LEFT);
        });
        mForegroundRight = findViewById(R.id.choicer_foreground_right);
        mForegroundRight.setOnClickListener(v -> {
            click(Side.RIGHT);
        });
    }

    /**
     * Taps are ignored while the revote button shows. Disabling first stops a second tap on either
     * half from voting again before setChoicerQuestion re-enables the overlays.
     */
    private void click(Side side) {
        if (isRevoteNotVisible()) {
            setEnabled(false);
            switch (side) {
                case LEFT:
                    mAnswerLeftBackground.setBackgroundColor(mAnswerColorChecked);
                    mForegroundLeft.setBackgroundColor(mColorChoose);
                    mForegroundLeft.setAlpha(0.6f);
                    mForegroundRight.setBackgroundColor(mColorNotChoose);
                    mForegroundRight.setAlpha(0.6f);
                    // Answers are stored 1-based (1 left, 2 right), which the switch in
                    // setChoicerQuestion relies on to restore the highlight.
                    mChoicerQuestion.setCheckedAnswer(1);
                    break;
                case RIGHT:
                    mAnswerRightBackground.setBackgroundColor(mAnswerColorChecked);
                    mForegroundRight.setBackgroundColor(mColorChoose);
                    mForegroundRight.setAlpha(0.6f);
                    mForegroundLeft.setBackgroundColor(mColorNotChoose);
                    mForegroundLeft.setAlpha(0.6f);
                    mChoicerQuestion.setCheckedAnswer(2);
                    break;
            }
            mOnViewClickListener.onViewClick(mChoicerQuestion, side);
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public ChoicerQuestion getChoicerQuestion() {
        return mChoicerQuestion;
    }

    /**
     * Resets the card so it can be reused for another question: overlay alpha 0 hides the choice
     * tint, and both answer backgrounds go back to unchecked before any saved choice is
     * recoloured.
     */
    public void setChoicerQuestion(ChoicerQuestion choicerQuestion) {
        mChoicerQuestion = choicerQuestion;
        mQuestion.setText(choicerQuestion.getQuestion());

        mForegroundLeft.setAlpha(0f);
        mForegroundRight.setAlpha(0f);

        ImageUtils.clearImage(mImageSmallLeft);
        ImageUtils.clearImage(mImageSmallRight);
        ImageUtils.clearImage(mImageBig);

        List<String> answers = mChoicerQuestion.getAnswers();

        mAnswerLeft.setText(answers.get(0));
        mAnswerLeftBackground.setBackgroundColor(mAnswerColorUnchecked);

        mAnswerRight.setText(answers.get(1));
        mAnswerRightBackground.setBackgroundColor(mAnswerColorUnchecked);

        List<String> imageUrls = mChoicerQuestion.getImageUrls();

        // One image variant loads the first URL into the large image. Two variants load the first
        // two URLs into the small images. In both cases images and progress bars appear only when
        // no revote button is visible.
        if (!mChoicerQuestion.isTwoImageVariants()) {
            if (isRevoteNotVisible()) {
                mProgressBarBig.setVisibility(VISIBLE);
            }
            mProgressBarSmallLeft.setVisibility(GONE);
            mProgressBarSmallRight.setVisibility(GONE);

            // Clearing the views of the unused variant stops a previous question's image from
            // showing through.
            mImageSmallLeft.setImageResource(0);
            mImageSmallRight.setImageResource(0);
            if (isRevoteNotVisible()) {
                ImageUtils.setImageByUrlWithoutAnimation(imageUrls.get(0), mImageBig);
            }
        } else {
            mProgressBarBig.setVisibility(GONE);
            if (isRevoteNotVisible()) {
                mProgressBarSmallLeft.setVisibility(VISIBLE);
                mProgressBarSmallRight.setVisibility(VISIBLE);
            }

            mImageBig.setImageResource(0);
            if (isRevoteNotVisible()) {
                ImageUtils.setImageByUrlWithoutAnimation(imageUrls.get(0), mImageSmallLeft);
                ImageUtils.setImageByUrlWithoutAnimation(imageUrls.get(1), mImageSmallRight);
            }
        }

        // Fades out the stamp and clears all four photos, so a rebound question does not keep the
        // last result.
        if (mIsStampModeEnabled) {
            mStamp.setImageResource(0);
            fadeOutStamp();
            mPhoto1.setImageResource(0);
            mPhoto2.setImageResource(0);
            mPhoto3.setImageResource(0);
            mPhoto4.setImageResource(0);
        }

        // Restores a saved choice by colouring only its background; null or any value other than 1
        // or 2 leaves both sides unchecked.
        Integer checkedAnswer = choicerQuestion.getCheckedAnswer();

        if (checkedAnswer != null) {
            switch (checkedAnswer) {
                case 1:
                    mAnswerLeftBackground.setBackgroundColor(mAnswerColorChecked);
                    break;
                case 2:
                    mAnswerRightBackground.setBackgroundColor(mAnswerColorChecked);
                    break;
            }
        }

        // When a revote button is visible, the overlays are enabled here but click still returns
        // early.
        setEnabled(true);
    }

    public enum Side {
        LEFT,
        RIGHT
    }

    /**
     * Does nothing if revote mode is on. Otherwise a chosen side is darkened with black at 0.6
     * alpha, and its background keeps the unchecked colour.
     */
    public void turnOnStampMode(String myPhotoUrl, String partnerPhotoUrl) {
        if (!mIsRevoteModeEnabled) {
            mMyPhotoUrl = myPhotoUrl;
            mPartnerPhotoUrl = partnerPhotoUrl;
            mAnswerColorChecked = mAnswerColorUnchecked;
            mColorChoose = Color.BLACK;
            mStamp = findViewById(R.id.stamp);
            mPhoto1 = findViewById(R.id.choicer_answer_photo_1);
            mPhoto2 = findViewById(R.id.choicer_answer_photo_2);
            mPhoto3 = findViewById(R.id.choicer_answer_photo_3);
            mPhoto4 = findViewById(R.id.choicer_answer_photo_4);
            mIsStampModeEnabled = true;
        }
    }

    /**
     * LEFT fills photo slots 1 (partner) and 2 (self); RIGHT fills slots 3 (self) and 4 (partner).
     */
    public void setSameStamp(Side side, String mySex, String partnerSex) {
        if (mIsStampModeEnabled) {
            mStamp.setImageResource(R.drawable.answers_stamp_same_280x144dp);
            fadeInStamp();
            switch (side) {
                case LEFT:
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto1, partnerSex);
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto2, mySex);
                    break;
                case RIGHT:
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto3, mySex);
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto4, partnerSex);
                    break;
            }
        }
    }

    /**
     * Uses only slots 2 and 3: LEFT puts my photo in 2 and the partner's in 3, and RIGHT swaps
     * them.
     */
    public void setDifferentStamp(Side side, String mySex, String partnerSex) {
        if (mIsStampModeEnabled) {
            mStamp.setImageResource(R.drawable.answers_stamp_different_280x144dp);
            fadeInStamp();
            switch (side) {
                case LEFT:
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto2, mySex);
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto3, partnerSex);
                    break;
                case RIGHT:
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto2, partnerSex);
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto3, mySex);
                    break;
            }
        }
    }

    private void fadeInStamp() {
        mStamp.animate().alpha(1f).setDuration(500).start();
    }

    private void fadeOutStamp() {
        // No duration is set, so the fade uses the view animator's default length.
        mStamp.animate().alpha(0f).start();
    }

    /**
     * Does nothing if stamp mode is on. Tapping the revote button hides it, clears the stored
     * answer and rebinds, which reloads the images and allows voting again.
     */
    public void turnOnRevoteMode() {
        if (!mIsStampModeEnabled) {
            mRevote = findViewById(R.id.revote);
            mRevote.setOnClickListener(v -> {
                mRevote.setVisibility(GONE);
                mChoicerQuestion.setCheckedAnswer(null);
                setChoicerQuestion(mChoicerQuestion);
            });
            updateRevoteViews();
            mIsRevoteModeEnabled = true;
        }
    }

    /**
     * Needs turnOnRevoteMode to have run, because mRevote is assigned only there.
     */
    public void updateRevoteViews() {
        mRevote.setVisibility(VISIBLE);
        mProgressBarBig.setVisibility(GONE);
        mProgressBarSmallLeft.setVisibility(GONE);
        mProgressBarSmallRight.setVisibility(GONE);
        setEnabled(false);
    }

    public void updateRevote() {
        // Showing the button first makes the following setChoicerQuestion skip image loading and
        // progress bars, because isRevoteNotVisible is then false.
        updateRevoteViews();
        setChoicerQuestion(mChoicerQuestion);
    }

    private boolean isRevoteNotVisible() {
        // True before revote mode is turned on (mRevote still null) and after the revote button
        // has been tapped.
        return mRevote == null || mRevote.getVisibility() == GONE;
    }

    public interface OnViewClickListener {
        void onViewClick(ChoicerQuestion question, AnswerChoicer.Side side);
    }
}
