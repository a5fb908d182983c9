/*
 * Asks the server for the registration questions the user has still to answer and tells the
 * fragment whether to start playing them. The query is built with the REGISTER question type and
 * the count from getMissingAnswersCount, and every reply or failure ends in one startPlay call.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.QuestionEdge;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class PresenterFrExpressYourself extends PresenterBase {

    private FrExpressYourself mFragment;

    public PresenterFrExpressYourself(FrExpressYourself fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void getMissingQuestions() {
        ObserverBase observer = new ObserverBase(this, new GraphqlQuery(R.string.get_questions,
                new CursorVariables(Constants.QuestionArgTypeEnum.REGISTER.toString(), null, getMissingAnswersCount()))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                List<QuestionEdge> missingQuestions = graphqlData.viewer.questions.getQuestionEdges();
                // Play starts only when the reply holds at least one question edge, and the
                // questions object is passed along either way.
                mFragment.startPlay(!missingQuestions.isEmpty(), graphqlData.viewer.questions);
            }

            @Override
            public void onError(Exception e) {
                // On error the fragment gets the same false flag as an empty reply, but with a
                // null questions object in place of the reply's.
                mFragment.startPlay(false, null);
            }
        };
        GraphqlSingleton.query(observer);
    }
}
