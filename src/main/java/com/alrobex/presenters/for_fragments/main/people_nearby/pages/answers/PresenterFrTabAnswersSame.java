/*
 * Loads one page of another person's answers that match the user's. getUserAnswers sends
 * get_user_answers with the profile id, the SAME answer type and a paging cursor. On success the
 * node is read as a Profile, its answers are merged into the profile's same-answers list via
 * saveAnswers, and the fragment hides its footer progress, given a success flag and that call's
 * return value. Each request's disposable is added to mCompositeDisposable.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersSame;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.Answers;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterFrTabAnswersSame extends PresenterBase {

    private FrTabAnswersSame mFragment;

    public PresenterFrTabAnswersSame(FrTabAnswersSame frTabAnswersSame) {
        super(frTabAnswersSame.getActivity());
        mFragment = frTabAnswersSame;
        // Needed before getUserAnswers runs, since onSubscribe adds each disposable here.
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getUserAnswers(final PeopleAroundProfile peopleAroundProfile, String cursor) {
        GraphqlQuery graphqlQuery = new GraphqlQuery(R.string.get_user_answers,
                new CursorVariables(peopleAroundProfile.getId(), Constants.AnswerArgTypeEnum.SAME.toString(), cursor));
        GraphqlSingleton.query(new ObserverBase(this, graphqlQuery) {

            // Per request and 0 until onNext sets it, so an early error reports (false, 0).
            private int mAnswersSize;

            @Override
            public void onNext(GraphqlData graphqlData) {
                // Converts the untyped node into a Profile by passing it through Gson's JSON tree.
                Profile responseProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), Profile.class);
                Answers answers = responseProfile.getAnswers();
                mAnswersSize = saveAnswers(peopleAroundProfile.getAnswersSame(), answers);
                mFragment.hideFooterProgress(true, mAnswersSize);
            }

            @Override
            public void onError(Exception e) {
                mFragment.hideFooterProgress(false, mAnswersSize);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Disposing the composite then cancels this request too.
                mCompositeDisposable.add(d);
            }
        });
    }

}
