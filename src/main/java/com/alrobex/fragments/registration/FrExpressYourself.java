/*
 * Plays the registration questionnaire as a series of two-answer questions. Questions cached in
 * Data.QUESTIONS are turned into ChoicerQuestion objects in onCreate. If there are none,
 * onCreateView shows a spinner and asks the presenter for missing questions, and fetched questions
 * arrive in startPlay. Each answer is sent to the presenter and advances the step bar, and once
 * the bar is full the cached questions are cleared and the next registration step opens.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.QuestionEdge;
import com.alrobex.models.QuestionNode;
import com.alrobex.models.Questions;
import com.alrobex.presenters.for_fragments.registration.PresenterFrExpressYourself;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicerNew;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrExpressYourself extends FrBase {

    private StepProgress mStepProgress;
    private List<ChoicerQuestion> mChoicerQuestions;
    private ProgressBar mProgressBar;

    private PresenterFrExpressYourself mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrExpressYourself(this);
        mChoicerQuestions = new ArrayList<>();

        // Data.QUESTIONS is shared static state. When it is null or has no edges the list stays
        // empty, which makes onCreateView fetch questions instead.
        if (Data.QUESTIONS != null) {
            List<QuestionEdge> questionEdges = Data.QUESTIONS.getQuestionEdges();
            if (questionEdges != null && !questionEdges.isEmpty()) {
                addChoicerQuestions(questionEdges);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, container, R.layout.fr_express_youself);
        if (!mChoicerQuestions.isEmpty()) {
            initAnswerChoicer(v);
            initSectionalProgress(v);
        } else {
            mProgressBar = v.findViewById(R.id.progress_bar);
            mProgressBar.setVisibility(View.VISIBLE);
            mPresenter.getMissingQuestions();
        }
        return v;
    }

    private void initSectionalProgress(View view) {
        // The bar counts from the configured total, so questions not in the list show as already
        // done: a total of 10 with 4 questions remaining starts at progress 6.
        int total = Data.APP_CONFIG.getRegQuestionCount();
        mStepProgress = view.findViewById(R.id.step_progress);
        mStepProgress.setTotalCount(total);
        mStepProgress.setProgress(total - mChoicerQuestions.size());
    }

    private void addChoicerQuestions(List<QuestionEdge> questionEdges) {
        for (QuestionEdge questionEdge : questionEdges) {
            QuestionNode questionNode = questionEdge.getQuestionNode();
            List<String> images = questionNode.getImages();
            String id = questionNode.getId();
            String question = questionNode.getQuestion();
            // Each node needs at least two answers; index 0 becomes the left choice and index 1
            // the right choice, and any further answers are ignored.
            String leftAnswer = questionNode.getAnswers().get(0);
            String rightAnswer = questionNode.getAnswers().get(1);
            ChoicerQuestion choicerQuestion = getChoicerQuestion(id, question, leftAnswer, rightAnswer, images);
            mChoicerQuestions.add(choicerQuestion);
        }
    }

    private void initAnswerChoicer(View view) {
        AnswerChoicerNew answerChoicerNew = view.findViewById(R.id.answer_choicer);
        answerChoicerNew.setChoicerQuestions(mChoicerQuestions);
        answerChoicerNew.setAnswerChoicerListener(new AnswerChoicerNew.AnswerChoicerListener() {
            @Override
            public void onAnswerQuestion(AnswersEdge answersEdge, ChoicerQuestion choicerQuestion) {
                // Each answer is reported and counted, so isComplete can tell whether the bar has
                // reached the total.
                mPresenter.answerQuestion(answersEdge, choicerQuestion, true, true);
                mStepProgress.incrementProgress();
            }

            @Override
            public void onNetworkNotAvailable() {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }

            @Override
            public void isComplete() {
                // Completion from the view is ignored until the bar is full, so a partly answered
                // set never advances.
                if (mStepProgress.isFull()) {
                    if (Data.QUESTIONS != null) {
                        // Clearing the shared edge list stops a later visit from building these
                        // questions again from the cache.
                        Data.QUESTIONS.getQuestionEdges().clear();
                    }
                    AnalyticsUtils.sendExpressYourself();
                    nextRegistrationStepByStep();
                }
            }
        });
    }

    private ChoicerQuestion getChoicerQuestion(String questionId, String question, String leftAnswer,
                                               String rightAnswer, List<String> imageUrls) {
        List<String> answers = new ArrayList<>();
        answers.add(leftAnswer);
        answers.add(rightAnswer);
        return new ChoicerQuestion(questionId, question, answers, imageUrls);
    }

    /**
     * Receives fetched questions. On success they are appended, the spinner is hidden, and the
     * choicer and bar are set up only if the view still exists. On failure the questionnaire is
     * skipped and the next step opens.
     */
    public void startPlay(boolean isAddingSuccess, Questions questions) {
        if (isAddingSuccess) {
            addChoicerQuestions(questions.getQuestionEdges());
            mProgressBar.setVisibility(View.GONE);
            View view = getView();
            if (view != null) {
                initAnswerChoicer(view);
                initSectionalProgress(view);
            }
        } else {
            nextRegistrationStepByStep();
        }
    }

}
