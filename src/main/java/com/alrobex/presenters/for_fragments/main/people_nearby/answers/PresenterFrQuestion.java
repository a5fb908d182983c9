/*
 * Fetches a cursor page of a nearby profile's NO_ANSWER answers and merges it into that profile's
 * stored answers. A request starts only when none is running, judged from both a started flag and
 * the request's disposable. Each result is converted from the raw GraphQL node to a Profile with
 * gson and saved. The fragment's views are then updated with success and the count returned by
 * saveAnswers.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.answers;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.people_nearby.answers.FrQuestions;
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

public class PresenterFrQuestion extends PresenterBase {

    private FrQuestions mFragment;
    private boolean mIsUserAnswersRequestStarted;
    private Disposable mUserAnswersDisposable;

    public PresenterFrQuestion(FrQuestions fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    public boolean isUserAnswersRequestStarted() {
        // A request counts as running only while the flag is set and its disposable is either not
        // yet received or not disposed. A request disposed along with the composite therefore
        // stops blocking new ones, even though its observer never cleared the flag.
        return mIsUserAnswersRequestStarted && (mUserAnswersDisposable == null || !mUserAnswersDisposable.isDisposed());
    }

    public void getUserAnswers(final PeopleAroundProfile peopleAroundProfile, String cursor) {
        if (!isUserAnswersRequestStarted()) {
            mIsUserAnswersRequestStarted = true;
            // Dropped so that a disposed disposable from the previous request does not mark the
            // new one as finished before its own onSubscribe runs.
            mUserAnswersDisposable = null;
            ObserverBase observer;
            observer = new ObserverBase(this, new GraphqlQuery(R.string.get_user_answers, new CursorVariables(peopleAroundProfile.getId(), Constants.AnswerArgTypeEnum.NO_ANSWER.toString(), cursor))) {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mUserAnswersDisposable = d;
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(GraphqlData data) {
                    // data.node is turned into a JSON tree and mapped onto Profile.
                    Profile profile = gson.fromJson(gson.toJsonTree(data.node), Profile.class);
                    Answers sourceAnswers = profile.getAnswers();

                    int answersAvailableBeforeSave = saveAnswers(peopleAroundProfile.getAnswersNoAnswer(), sourceAnswers);

                    Integer totalCount = sourceAnswers.getNoAnswerTotalCount();
                    // If the server omits the total, the number of stored NO_ANSWER edges after
                    // saving is used; e.g. 12 stored edges give a total of 12.
                    if (totalCount == null) {
                        totalCount = peopleAroundProfile.getAnswersNoAnswer().getEdges().size();
                    }
                    // The total is written to the all-answers object, not to the NO_ANSWER one
                    // that was just filled.
                    peopleAroundProfile.getAnswersAll().setNoAnswerTotalCount(totalCount);

                    mFragment.updateViews(true, answersAvailableBeforeSave);
                    mIsUserAnswersRequestStarted = false;
                }

                @Override
                public void onError(Exception e) {
                    mFragment.updateViews(false, 0);
                    mIsUserAnswersRequestStarted = false;
                }
            };

            GraphqlSingleton.query(observer);
        }
    }
}
