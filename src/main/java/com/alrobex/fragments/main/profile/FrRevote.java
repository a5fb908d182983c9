/*
 * Lets the user change an earlier answer to a two-option question. onCreate reads the AnswersEdge
 * argument, builds a ChoicerQuestion from its question's first two answers and images, marks the
 * previous answer as checked and pre-caches the images. onCreateView hands that question to an
 * AnswerChoicer in revote mode. With the network available, a tap writes the newly checked answer
 * into the matching edges of Data.PROFILE, sends it through the presenter and updates the view;
 * offline it only shows a check-internet dialog.
 */
package com.alrobex.fragments.main.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Question;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicer;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FrRevote extends FrBase {

    private PresenterBase mPresenter;
    private AnswersEdge mAnswersEdge;
    private ChoicerQuestion mChoicerQuestion;

    public static FrRevote getInstance(AnswersEdge answer) {
        FrRevote fragment = new FrRevote();

        Bundle bundle = new Bundle();
        bundle.putParcelable("answer", answer);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        // saveRevoteAnswer looks up the profile's own edges by this edge's question id rather than
        // editing this object.
        mAnswersEdge = getArguments().getParcelable("answer");
        initChoicerQuestion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_revote);
        initAnswerChoicer(view);
        return view;
    }

    private void initChoicerQuestion() {
        AnswersNode node = mAnswersEdge.getNode();
        Question question = node.getQuestion();
        String id = question.getId();
        String title = question.getQuestion();
        // Requires at least two answers: index 0 becomes the left option, index 1 the right, and
        // any further answers are dropped.
        String answerLeft = question.getAnswers().get(0);
        String answerRight = question.getAnswers().get(1);
        List<String> images = question.getImages();

        mChoicerQuestion = getChoicerQuestion(id, title, answerLeft, answerRight, images);
        // Pre-checks the stored answer so the choicer opens showing the current vote.
        mChoicerQuestion.setCheckedAnswer(node.getAnswer());

        // Images are cached here in onCreate, before the view exists, so the choicer can show them
        // once it is built.
        for (String url : images) {
            ImageUtils.cacheImage(url);
        }
    }

    private ChoicerQuestion getChoicerQuestion(String id, String title, String answerLeft, String answerRight, List<String> images) {
        List<String> answers = new ArrayList<>();
        answers.add(answerLeft);
        answers.add(answerRight);

        return new ChoicerQuestion(id, title, answers, images);
    }

    private void initAnswerChoicer(View view) {
        final AnswerChoicer answerChoicer = (AnswerChoicer) view.findViewById(R.id.answer_choicer);
        answerChoicer.turnOnRevoteMode();
        answerChoicer.setChoicerQuestion(mChoicerQuestion);
        answerChoicer.setOnViewClickListener((question, side) -> {
                    // The local profile is updated before the presenter call, so FrMyAnswers shows
                    // the new answer when it redraws on return.
                    if (NetworkUtils.isNetworkAvailable()) {
                        saveRevoteAnswer(answerChoicer);
                        mPresenter.answerQuestion(null, answerChoicer.getChoicerQuestion());
                        answerChoicer.updateRevote();
                    } else {
                        DialogShower.showCheckInternetDialog(getFragmentManager());
                    }
                }
        );
    }

    private void saveRevoteAnswer(AnswerChoicer answerChoicer) {
        // Every edge with the same question id is updated, not only the first match.
        for (AnswersEdge edge : Data.PROFILE.getAnswers().getEdges()) {
            AnswersNode node = edge.getNode();

            String idToRevote = mAnswersEdge.getNode().getQuestion().getId();

            if (node.getQuestion().getId().equals(idToRevote)) {
                node.setAnswer(answerChoicer.getChoicerQuestion().getCheckedAnswer());
            }
        }
    }
}
