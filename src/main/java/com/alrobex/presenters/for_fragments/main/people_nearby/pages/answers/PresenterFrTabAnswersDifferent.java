/*
 * Loads one page of another person's answers that differ from the user's. getUserAnswers sends
 * get_user_answers with the profile id, the DIFFERENT answer type and a paging cursor. On success
 * the response node is read as a Profile, its answers are merged into the profile's
 * different-answers list through saveAnswers, and the fragment's footer progress is hidden with a
 * success flag and that call's return value. Disposables from each request collect in
 * mCompositeDisposable.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersDifferent;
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

public class PresenterFrTabAnswersDifferent extends PresenterBase {

    private FrTabAnswersDifferent mFragment;

    public PresenterFrTabAnswersDifferent(FrTabAnswersDifferent frTabAnswersDifferent) {
        super(frTabAnswersDifferent.getActivity());
        mFragment = frTabAnswersDifferent;
        // Created in the constructor since the observer's onSubscribe adds to it on the first
        // request.
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getUserAnswers(final PeopleAroundProfile peopleAroundProfile, String cursor) {
        GraphqlQuery graphqlQuery = new GraphqlQuery(R.string.get_user_answers,
                new CursorVariables(peopleAroundProfile.getId(), Constants.AnswerArgTypeEnum.DIFFERENT.toString(), cursor));
        GraphqlSingleton.query(new ObserverBase(this, graphqlQuery) {

            // Starts at 0 per request; onError passes whatever onNext last stored, which is 0 if
            // no page arrived.
            private int mAnswersSize;

            @Override
            public void onNext(GraphqlData graphqlData) {
                // The node is turned into a JSON tree and parsed back as a Profile so its answers
                // can be read typed.
                Profile responseProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), Profile.class);
                Answers answers = responseProfile.getAnswers();
                mAnswersSize = saveAnswers(peopleAroundProfile.getAnswersDifferent(), answers);
                mFragment.hideFooterProgress(true, mAnswersSize);
            }

            @Override
            public void onError(Exception e) {
                mFragment.hideFooterProgress(false, mAnswersSize);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Lets the presenter cancel this query by disposing the composite.
                mCompositeDisposable.add(d);
            }
        });
    }

}
