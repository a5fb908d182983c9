/*
 * Shared base for the answer tabs. It holds the profile from the arguments and an adapter, and it
 * builds a recycler with an empty view, a divider and scroll-driven paging. Subclasses supply the
 * answer source, the adapter and page loading. A scroll near the end appends a progress footer and
 * asks the subclass to load the next page from the last cursor; the loader reports back through
 * hideFooterProgress, which drops the footer and appends the new items. Subclasses must set
 * mResIdTextEmptyView in onCreate and assign mAdapter in getAdapter.
 */
package com.alrobex.fragments.main.people_nearby.pages.answers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.UiUtils;

import java.util.List;

public abstract class FrTabAnswersBase extends FrBase {
    protected PeopleAroundProfile mPeopleAroundProfile;
    protected AdRecyclerBase mAdapter;
    int mResIdTextEmptyView;

    /** -------------------------------------------------------------------------------------------
     ** Default methods
     */

    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile, Fragment fragment) {
        // Stores the profile in the given fragment's arguments and returns that same fragment, so
        // any subclass instance can be set up here.
        Bundle arguments = new Bundle();
        arguments.putParcelable("people_around_profile", peopleAroundProfile);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = initView(inflater, container, R.layout.fr_page_answers);
        initRecycler(parent);
        return parent;
    }

    /** -------------------------------------------------------------------------------------------
     ** Main methods
     */

    private void initRecycler(View parent) {
        DraggableRecyclerView recycler = (DraggableRecyclerView) parent.findViewById(R.id.recycler_view);

        ViewGroup emptyView = UiUtils.getEmptyView(R.drawable.ic_no_result_answers_136dp, mResIdTextEmptyView);
        recycler.setEmptyView(emptyView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), R.drawable.divider);
        divider.setMarginLeft(UiUtils.convertDpToPx(24.0f));
        recycler.addItemDecoration(divider);

        recycler.setAdapter(getAdapter());

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Answers answers = getAnswers();

                // Loads only while the answers report another page; the footer check keeps it to
                // one request at a time.
                if (answers.getPageInfo().getHasNextPage()) {
                    int itemCount = layoutManager.getItemCount();
                    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int additiveItems = 2;
                    // Loads when the last fully visible item is within two of the end: 20 items
                    // with last visible 17 give 17 + 1 + 2 = 20 >= 20. With no fully visible item
                    // the position is -1, so only lists of two items or fewer trigger.
                    int lastRepositories = lastVisiblePosition + 1 + additiveItems;
                    if ((lastRepositories >= itemCount) && !mAdapter.hasRecyclerFooterProgress()) {
                        // The progress footer uses view type 2 and is appended to the adapter's
                        // own item list.
                        AdapterItem<AdRecyclerBase.Progress> progressItem = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                        List<AdapterItem> adapterItems = mAdapter.getItems();
                        adapterItems.add(progressItem);
                        mAdapter.notifyItemInserted(adapterItems.size() - 1);
                        getUserAnswers(answers.getLastCursor());
                    }
                }
            }
        };

        recycler.addOnScrollListener(onScrollListener);

        // An empty adapter gets no scroll events, so one is simulated to fetch the first page.
        if (mAdapter.getItemCount() == 0) {
            onScrollListener.onScrolled(recycler, 0, 0);
        }
    }

    /** -------------------------------------------------------------------------------------------
     ** Main methods
     */

    public void hideFooterProgress(boolean success, int answersSize) {
        List<AdapterItem> adapterItems = mAdapter.getItems();

        if (!adapterItems.isEmpty()) {
            // Assumes the last adapter item is the progress footer; after the removal, the new
            // size equals the removed index.
            adapterItems.remove(adapterItems.size() - 1);
            mAdapter.notifyItemRemoved(adapterItems.size());

            if (success) {
                // The loader must already have appended answersSize edges to the model, and the
                // last answersSize of them become adapter items: 30 edges with 10 new give
                // subList(20, 30). An answersSize above the edge count makes subList throw.
                List<AnswersEdge> answersEdges = getAnswers().getEdges();
                List<AdapterItem> adapterItemsAdd = UiUtils.convertToAdapterItems(answersEdges.subList(answersEdges.size() - answersSize, answersEdges.size()));
                mAdapter.addItems(adapterItemsAdd);
            }
        }
    }

    protected List<AdapterItem> getAdapterItems() {
        return UiUtils.convertToAdapterItems(getAnswers().getEdges());
    }

    public void updateAnswers() {
        // Replaces every adapter item with a fresh conversion of the current model edges.
        mAdapter.setItems(getAdapterItems());
    }

    /** -------------------------------------------------------------------------------------------
     ** Abstract methods
     */

    protected abstract AdRecyclerBase getAdapter();
    protected abstract Answers getAnswers();
    protected abstract void getUserAnswers(String lastCursor);
}
