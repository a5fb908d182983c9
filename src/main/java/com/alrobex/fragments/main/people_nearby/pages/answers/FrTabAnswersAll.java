/*
 * Fills the answers tab with all of a profile's answers. The base class provides the list and
 * paging, and this tab's own presenter loads further pages. Tapping an item registered under type
 * 2 moves that answer to the front of the profile's no-answer list and asks the parent FrAnswers
 * to open its questions.
 */
package com.alrobex.fragments.main.people_nearby.pages.answers;

import android.os.Bundle;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdCommonAnswers;
import com.alrobex.fragments.main.people_nearby.answers.FrAnswers;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers.PresenterFrTabAnswersAll;

import java.util.List;

public class FrTabAnswersAll extends FrTabAnswersBase {
    private PresenterFrTabAnswersAll mPresenter;

    /** -------------------------------------------------------------------------------------------
     ** Default methods
     */

    public FrTabAnswersAll() { /* Required empty public constructor */ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrTabAnswersAll(this);
        // Set after super.onCreate and before onCreateView, because the base reads it when it
        // builds the empty view.
        mResIdTextEmptyView = (R.string.empty_view_description_answers_all);
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's subscriptions so no paging result reaches a destroyed fragment.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    /** -------------------------------------------------------------------------------------------
     ** Abstract methods implementation
     */

    @Override
    protected AdRecyclerBase getAdapter() {
        // Assigns mAdapter, which the base class uses after this call for paging and item counts.
        mAdapter = new AdCommonAnswers(getAdapterItems(), mPeopleAroundProfile);
        mAdapter.setOnItemClickListener(2, (AdRecyclerBase.OnItemClickListener<AnswersEdge>) (answersEdgeAll, view) -> {
            updateNoAnswers(answersEdgeAll);
            ((FrAnswers) getParentFragment()).openQuestions();
        });
        return mAdapter;
    }

    @Override
    protected Answers getAnswers() {
        return mPeopleAroundProfile.getAnswersAll();
    }

    @Override
    protected void getUserAnswers(String lastCursor) {
        mPresenter.getUserAnswers(mPeopleAroundProfile, lastCursor);
    }

    /** -------------------------------------------------------------------------------------------
     ** Main methods
     */

    private void updateNoAnswers(AnswersEdge answersEdgeAll) {
        AnswersNode answersNodeAll = answersEdgeAll.getNode();
        List<AnswersEdge> answersEdges = mPeopleAroundProfile.getAnswersNoAnswer().getEdges();

        // Removes a no-answer edge with the same node id and breaks right after the remove, so the
        // for-each never continues over the changed list. The clicked edge is then inserted at
        // index 0 whether or not a match was found, so [x, y, z] with y clicked gives [y, x, z].
        for (AnswersEdge answersEdgeNo: answersEdges) {
            if (answersEdgeNo.getNode().getId().equals(answersNodeAll.getId())) {
                answersEdges.remove(answersEdgeNo);
                break;
            }
        }

        answersEdges.add(0, answersEdgeAll);
    }
}
