/*
 * Loads a page of the viewer's answers through a GraphQL query and hands the result to the
 * fragment. getMyAnswers takes a cursor and, on success, passes the answers already held in
 * Data.PROFILE and the fetched ones to the inherited saveAnswers. It then notifies the fragment
 * with true, or with false on error. A single flag keeps at most one such request in flight per
 * presenter.
 */
package com.alrobex.presenters.for_fragments.main.profile;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.FrMyAnswers;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.Answers;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrMyAnswers extends PresenterBase {
    private FrMyAnswers mFragment;

    /**
     * Set when a query is dispatched and cleared in both the success and error callbacks; while it
     * is set, getMyAnswers returns without doing anything.
     */
    private boolean mIsRequestStarted;

    public PresenterFrMyAnswers(FrMyAnswers fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void getMyAnswers(String after) {
        if (!mIsRequestStarted) {
            mIsRequestStarted = true;
            GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_viewer_answers, new CursorVariables(Constants.AnswerArgTypeEnum.DEFAULT.toString(), after, (Integer) null))) {
                @Override
                public void onNext(GraphqlData graphqlData) {
                    Answers oldAnswers = Data.PROFILE.getAnswers();
                    Answers newAnswers = graphqlData.viewer.getProfile().getAnswers();
                    saveAnswers(oldAnswers, newAnswers);
                    mFragment.notifyAnswersInserted(true);
                    mIsRequestStarted = false;
                }

                @Override
                public void onError(Exception e) {
                    mFragment.notifyAnswersInserted(false);
                    mIsRequestStarted = false;
                }
            });
        }
    }
}
