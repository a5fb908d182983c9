/*
 * Fills the answers tab with the profile's answers from getAnswersSame. The base class handles the
 * list and paging, and this tab's own presenter fetches each further page.
 */
package com.alrobex.fragments.main.people_nearby.pages.answers;

import android.os.Bundle;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdCommonAnswers;
import com.alrobex.models.Answers;
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers.PresenterFrTabAnswersSame;

public class FrTabAnswersSame extends FrTabAnswersBase {
    private PresenterFrTabAnswersSame mPresenter;

    /** -------------------------------------------------------------------------------------------
     ** Default methods
     */

    public FrTabAnswersSame() { /* Required empty public constructor */ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrTabAnswersSame(this);
        // Must be set before onCreateView, because the base uses it for the empty view text.
        mResIdTextEmptyView = (R.string.empty_view_description_answers_same);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the presenter before destruction so late page results are not delivered.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    /** -------------------------------------------------------------------------------------------
     ** Abstract methods implementation
     */

    @Override
    protected AdRecyclerBase getAdapter() {
        // Sets mAdapter, which the base needs; no item click handling is added here.
        mAdapter = new AdCommonAnswers(getAdapterItems(), mPeopleAroundProfile);
        return mAdapter;
    }

    @Override
    protected Answers getAnswers() {
        return mPeopleAroundProfile.getAnswersSame();
    }

    @Override
    protected void getUserAnswers(String lastCursor) {
        mPresenter.getUserAnswers(mPeopleAroundProfile, lastCursor);
    }

}
