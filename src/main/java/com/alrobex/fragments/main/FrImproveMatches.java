/*
 * Drives the improve-matches screen around one presenter: onCreateView shows the spinner and asks
 * for the questions, and the answer comes back through startPlay. startPlay turns the answer nodes
 * into choicer questions, sizes the step progress to their count and wires the choicer's listener.
 * That listener forwards each answer to the presenter, advances the progress and swaps in the
 * empty view at the end. onDestroy cancels the presenter's subscriptions.
 */
package com.alrobex.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Question;
import com.alrobex.presenters.for_fragments.main.PresenterFrImproveMatches;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicerNew;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.ui.views.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen where the user answers two-choice questions to improve the matches. The presenter
 * fetches a page of questions; each answer is sent at once. When the questions run out, or none
 * came, an empty message is shown.
 */
public class FrImproveMatches extends FrBase {

    /**
     * Built in onCreate, so it exists before onCreateView sends the request, and it is used until
     * onDestroy unsubscribes it.
     */
    private PresenterFrImproveMatches mPresenter;

    private View mProgressBar;
    private View mEmptyView;
    private AnswerChoicerNew mAnswerChoicer;
    private StepProgress mStepProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's whole life rather than per view, so the same presenter handles
        // the request, every answer and the final unsubscribe.
        mPresenter = new PresenterFrImproveMatches(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_improve_matches);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.client_text_improve_matches_v2_dashboard);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mEmptyView = view.findViewById(R.id.empty_view);
        mAnswerChoicer = view.findViewById(R.id.answer_choicer);
        mStepProgress = view.findViewById(R.id.step_progress);
        // The spinner stays up until startPlay hides it, whether the questions came or the request
        // failed.
        mProgressBar.setVisibility(View.VISIBLE);
        // Sent each time the view is created, so a rebuilt view asks for a fresh page of
        // questions.
        mPresenter.getViewerAnswers();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelled before the base class tears the fragment down; a result that still reaches
        // startPlay without a view is dropped by its getView check.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    /**
     * Presenter callback. hasAnswers is false when the request failed, and answers is then null.
     * If the view is already gone nothing is shown.
     */
    public void startPlay(boolean hasAnswers, @Nullable List<AnswersNode> answers) {
        // With no view, the view fields may point at views that are no longer shown, so nothing is
        // touched.
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // An empty list counts as no questions: hasAnswers true with zero nodes shows the empty
        // view, just as a failed request does.
        if (hasAnswers && !answers.isEmpty()) {
            List<ChoicerQuestion> questions = getChoicerQuestions(answers);
            // With 5 questions the bar reads 0 of 5, and each answer moves it one step, up to 5 of
            // 5.
            mStepProgress.setTotalCount(questions.size());
            mStepProgress.setProgress(0);
            mStepProgress.setVisibility(View.VISIBLE);
            mAnswerChoicer.setChoicerQuestions(questions);
            mAnswerChoicer.setAnswerChoicerListener(new AnswerChoicerNew.AnswerChoicerListener() {
                @Override
                public void onAnswerQuestion(AnswersEdge answersEdge, ChoicerQuestion question) {
                    mPresenter.answerQuestion(answersEdge, question);
                    // One step per answered question, after the answer has been handed to the
                    // presenter.
                    mStepProgress.incrementProgress();
                }

                @Override
                public void isComplete() {
                    // When the last question is answered, the empty view doubles as the end
                    // screen.
                    mAnswerChoicer.setVisibility(View.GONE);
                    mStepProgress.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNetworkNotAvailable() {
                    DialogShower.showCheckInternetDialog(getFragmentManager());
                }
            });
            mAnswerChoicer.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every question must have at least two answers: index 0 is the left choice and index 1 the
     * right one.
     */
    private List<ChoicerQuestion> getChoicerQuestions(List<AnswersNode> answers) {
        // One question per node, in the same order, so the progress total matches the node count.
        List<ChoicerQuestion> questions = new ArrayList<>(answers.size());
        for (AnswersNode node : answers) {
            Question question = node.getQuestion();
            List<String> choices = new ArrayList<>();
            // Only the first two answers are kept; any further answers of a question are dropped.
            choices.add(question.getAnswers().get(0));
            choices.add(question.getAnswers().get(1));
            // Id, text and images are passed on unchanged with the two choices.
            questions.add(new ChoicerQuestion(question.getId(), question.getQuestion(), choices, question.getImages()));
        }
        return questions;
    }
}
