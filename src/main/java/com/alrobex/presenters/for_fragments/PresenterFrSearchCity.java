/*
 * Runs city lookups for the search fragment and lets only the newest one reach the views. Each
 * getCity call raises mRequestsCount, and its observer captures the new value. A response is shown
 * only if no later request has raised the counter since then. Errors are ignored, and each
 * subscription joins mCompositeDisposable.
 */
package com.alrobex.presenters.for_fragments;

import com.dating.justshe.R;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterFrSearchCity extends PresenterBase {

    private FrSearchCity mFragment;
    /**
     * Number of requests started so far; incrementRequestsCount is public, so a call from outside
     * also makes every pending response stale.
     */
    private int mRequestsCount;

    public PresenterFrSearchCity(FrSearchCity frSearchCity) {
        super(frSearchCity.getActivity());
        this.mFragment = frSearchCity;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void incrementRequestsCount() {
        ++mRequestsCount;
    }

    public void getCity(String query) {
        incrementRequestsCount();
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_city, new GraphqlQuery.Variables(query))) {
            // only the latest request may update the views
            private int requestsCount = mRequestsCount;

            @Override
            public void onNext(GraphqlData graphqlData) {
                // Example: requests 1 and 2 are issued, then the answer to request 1 arrives; its
                // captured 1 differs from the current 2, so it is dropped.
                if (requestsCount == mRequestsCount) {
                    mFragment.updateViews(graphqlData.viewer.cities);
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }
        });

    }
}
