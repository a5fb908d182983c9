/*
 * Fetches a batch of match questions for the improve-matches screen and hands them to the fragment
 * to play. Each returned question is copied into a Question, its images are sent to
 * ImageUtils.cacheImage, and it is wrapped in an AnswersNode. The fragment gets startPlay(true,
 * list) on success and startPlay(false, null) on error. The subscription is kept in
 * mCompositeDisposable with the presenter's other subscriptions.
 */
package com.alrobex.presenters.for_fragments.main;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrImproveMatches;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.Question;
import com.alrobex.models.QuestionEdge;
import com.alrobex.models.QuestionNode;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ImageUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PresenterFrImproveMatches extends PresenterBase {

    private FrImproveMatches mFragment;

    public PresenterFrImproveMatches(FrImproveMatches frImproveMatches) {
        super(frImproveMatches.getActivity());
        this.mFragment = frImproveMatches;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getViewerAnswers() {
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.get_questions,
                        new CursorVariables(Constants.QuestionArgTypeEnum.DEFAULT.toString(), null, 10))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // The list keeps the order of the response edges; with no edges the fragment still
                // gets startPlay(true) with an empty list.
                List<AnswersNode> answers = new ArrayList<>();
                for (QuestionEdge question : graphqlData.viewer.questions.getQuestionEdges()) {
                    QuestionNode node = question.getQuestionNode();
                    Question questionNode = new Question();
                    questionNode.setQuestion(node.getQuestion());
                    questionNode.setId(node.getId());
                    questionNode.setAnswers(node.getAnswers());
                    questionNode.setImages(node.getImages());
                    // Each image is handed to ImageUtils.cacheImage while the list is being built,
                    // before the fragment starts playing.
                    for (String image : questionNode.getImages()) {
                        ImageUtils.cacheImage(image);
                    }
                    // Only the question is set on the AnswersNode; no answer is recorded at this
                    // point.
                    AnswersNode answersNode = new AnswersNode();
                    answersNode.setQuestion(questionNode);
                    answers.add(answersNode);
                }
                mFragment.startPlay(true, answers);
            }

            @Override
            public void onError(Exception e) {
                mFragment.startPlay(false, null);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }
        });
    }
}
