/*
 * Lists the profile's answered questions and loads more as the user scrolls. The scroll listener
 * appends a progress footer item and asks the presenter for the page after the last cursor.
 * notifyAnswersInserted then either refreshes the items or removes that footer. Tapping an answer
 * opens FrRevote with request code 16, and its return redraws the whole list, because revoting
 * changes the answers in Data.PROFILE in place.
 */
package com.alrobex.fragments.main.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.profile.AdMyAnswers;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyAnswers;

import java.util.List;

public class FrMyAnswers extends FrBase {

    private PresenterFrMyAnswers mPresenter;
    private AdMyAnswers mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrMyAnswers(this);
        mAdapter = new AdMyAnswers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_my_answers);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_answers_list);
        // Registered before the adapter is attached, so the first taps already open the revote
        // screen.
        mAdapter.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<AnswersEdge>) (item, v) -> openFragmentForResult(FrRevote.getInstance(item), 16));

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Answers answers = Data.PROFILE.getAnswers();
                // Loads the next page when the last fully visible item is third from the end or
                // later. With 20 items it fires once position 17 or beyond is the last fully visible
                // one, so a fast scroll past that position still loads. The footer check
                // keeps a second request from starting while one is pending.
                if (answers.getPageInfo().getHasNextPage() &&
                        manager.findLastCompletelyVisibleItemPosition() + 1 >= manager.getItemCount() - 2 &&
                        !mAdapter.hasRecyclerFooterProgress()) {

                    // Appended as the very last item so notifyAnswersInserted(false) can find and
                    // remove it by position alone.
                    AdapterItem item = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                    mAdapter.getItems().add(item);
                    mAdapter.notifyItemInserted(mAdapter.getItems().size() - 1);
                    // Pages are requested from the cursor kept in Data.PROFILE's answers, so each
                    // call continues after the last loaded edge.
                    mPresenter.getMyAnswers(answers.getLastCursor());
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 16:
                // Every return from request 16 redraws all rows, whatever the result code, since
                // FrRevote writes the new answer straight into the profile's answer nodes.
                mAdapter.notifyDataSetChanged();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With true the adapter rebuilds its items; with false only the trailing progress footer is
     * dropped, e.g. 20 answers plus footer removes position 20. Call with false only while the
     * footer is present: on an empty list remove(-1) throws.
     */
    public void notifyAnswersInserted(boolean isAdded) {
        if (isAdded) {
            mAdapter.refreshItems();
        } else {
            List<AdapterItem> items = mAdapter.getItems();
            int position = items.size() - 1;
            items.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }
}
