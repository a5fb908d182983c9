/*
 * City search screen. Each edit of the toolbar's search text is URL-encoded and passed to
 * PresenterFrSearchCity, with the list hidden and a spinner shown. The presenter calls updateViews
 * with the matches, which fills the list and swaps the spinner back for it. Tapping a city returns
 * it as Parcelable extra "city" with RESULT_OK and closes the screen. The presenter's
 * subscriptions are released in onDestroy.
 */
package com.alrobex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.AdSearchCity;
import com.alrobex.models.City;
import com.alrobex.presenters.for_fragments.PresenterFrSearchCity;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FrSearchCity extends FrBase {
    private ProgressBar mProgressBar;
    private AdSearchCity mAdapter;
    private ViewGroup mRecyclerViewContainer;
    private PresenterFrSearchCity mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view or search callback can reach it.
        mPresenter = new PresenterFrSearchCity(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = initView(inflater, container, R.layout.fr_search_city);
        mProgressBar = parent.findViewById(R.id.progress_bar);
        initToolBar(parent);
        initRecycler(parent);
        return parent;
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    private void initToolBar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setSearchMode(R.string.hint_search_city);
        toolbar.setOnTextChangedListener(this::searchCity);
        showKeyboardPost(toolbar.getSearchEditor());
    }

    private void searchCity(String phrase) {
        if (!phrase.isEmpty()) {
            try {
                // Encodes the phrase for a query string, so "New York" becomes "New+York". If
                // encoding throws, the list is simply cleared.
                String query = URLEncoder.encode(phrase, "UTF-8");
                mRecyclerViewContainer.setVisibility(View.GONE);
                // The spinner replaces the list until updateViews is called with results.
                mProgressBar.setVisibility(View.VISIBLE);
                mPresenter.getCity(query);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mAdapter.setItems(UiUtils.convertToAdapterItems(new ArrayList<>()));
            }
        } else {

            // An empty phrase sends no request: the list is emptied and both views are hidden. The
            // presenter's request counter is still advanced.
            mAdapter.setItems(UiUtils.convertToAdapterItems(new ArrayList<>()));
            mRecyclerViewContainer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mPresenter.incrementRequestsCount();
        }
    }

    private void initRecycler(@NonNull View parent) {
        mRecyclerViewContainer = parent.findViewById(R.id.recycler_container);
        DraggableRecyclerView recycler = parent.findViewById(R.id.recycler_view);
        // The inflated empty view is shown by the recycler when the adapter has no items, for
        // example when a search returns nothing.
        recycler.setEmptyView(View.inflate(getActivity(), R.layout.layout_no_result_cities, null));
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(getAdapter());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the keyboard, so starting to scroll the results
                // dismisses it.
                hideKeyboard();
            }
        });
    }

    private AdRecyclerBase getAdapter() {
        mAdapter = new AdSearchCity();
        // The click listener is registered under key 1 and receives the tapped City.
        mAdapter.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<City>) (data, position) -> {
                    setResult(Activity.RESULT_OK, getIntentForResult(data));
                    close();
                });
        return mAdapter;
    }

    private Intent getIntentForResult(City city) {
        Intent intent = new Intent();
        // City is cast to Parcelable so putExtra stores it as a parcel under "city".
        intent.putExtra("city", (Parcelable) city);
        return intent;
    }

    /**
     * Called by the presenter with the matching cities; the list is filled before it is made
     * visible again.
     */
    public void updateViews(List<City> cities) {
        mAdapter.setItems(UiUtils.convertToAdapterItems(cities));
        mProgressBar.setVisibility(View.GONE);
        mRecyclerViewContainer.setVisibility(View.VISIBLE);
    }

}
