/*
 * Loads one page of another person's answers of the default type. getUserAnswers sends the
 * get_user_answers query with the profile id, that type and a paging cursor. On success the
 * response node becomes a Profile, its answers are merged into the profile's all-answers list by
 * saveAnswers, and the fragment hides its footer progress with a success flag and the value
 * saveAnswers returned. Each request's disposable joins mCompositeDisposable so the presenter can
 * cancel it.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersAll;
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

public class PresenterFrTabAnswersAll extends PresenterBase {

    private FrTabAnswersAll mFragment;

    public PresenterFrTabAnswersAll(FrTabAnswersAll frTabAnswersAll) {
        super(frTabAnswersAll.getActivity());
        mFragment = frTabAnswersAll;
        // Must exist before any request, because onSubscribe adds every disposable to it.
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getUserAnswers(final PeopleAroundProfile peopleAroundProfile, String cursor) {
        GraphqlQuery graphqlQuery = new GraphqlQuery(R.string.get_user_answers,
                new CursorVariables(peopleAroundProfile.getId(), Constants.AnswerArgTypeEnum.DEFAULT.toString(), cursor));
        GraphqlSingleton.query(new ObserverBase(this, graphqlQuery) {

            // A fresh field for each request, so a failure before any data arrives reports (false,
            // 0).
            private int mAnswersSize;

            @Override
            public void onNext(GraphqlData graphqlData) {
                // Round-trips the node through a Gson JSON tree to get a typed Profile and its
                // answers.
                Profile responseProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), Profile.class);
                Answers answers = responseProfile.getAnswers();
                mAnswersSize = saveAnswers(peopleAroundProfile.getAnswersAll(), answers);
                mFragment.hideFooterProgress(true, mAnswersSize);
            }

            @Override
            public void onError(Exception e) {
                mFragment.hideFooterProgress(false, mAnswersSize);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so disposing the composite cancels this query and its callbacks with it.
                mCompositeDisposable.add(d);
            }
        });
    }

}
