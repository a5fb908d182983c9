/*
 * Loads nearby-people profiles for the slider fragment through one people_around GraphQL query at
 * a time, guarded by the inherited in-flight flag sIsFindPeopleAroundRequestStarted. Each result
 * is appended to the People around list, and the fragment's adapter is refreshed with whether that
 * list reported a removal. A filtered call clears the list first and, if a request is already
 * running, cancels it and starts over. An unfiltered call made while a request is running is
 * ignored.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterFrPeopleNearbySlider extends PresenterBase {

    /**
     * Disposable of the most recent find request, kept so that a filtered call can cancel it.
     */
    private Disposable mDisposable;
    private FrPeopleNearbySlider mFragment;

    public PresenterFrPeopleNearbySlider(FrPeopleNearbySlider fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribeAll() {
        // The in-flight flag is reset here only when the new search design is unavailable;
        // otherwise it is left as it is before the base class unsubscribes.
        if (!isNewTypeDesignSearchOfUserAvailable()) {
            sIsFindPeopleAroundRequestStarted = false;
        }
        super.unsubscribeAll();
    }

    public void setOnPeopleAroundProfilesDownloadListener(OnPeopleAroundProfilesDownloadListener listener) {
        sOnPeopleAroundProfilesDownloadListener = listener;
    }

    public void findPeopleAround(final boolean filter) {
        if (!sIsFindPeopleAroundRequestStarted) {
            sIsFindPeopleAroundRequestStarted = true;
            if (filter) {
                // A filtered search starts from an empty list, so the result replaces rather than
                // extends what was shown.
                People.getPeopleAroundProfiles().clear();
            }
            // Passing !filter means a filtered search and an unfiltered one send opposite values
            // for the first find parameter.
            ObserverBase observer = new ObserverBase(PresenterFrPeopleNearbySlider.this, new GraphqlQuery(R.string.people_around, Data.PROFILE.getFindParameters(!filter, isNewDescribeYourselfModeAvailable()))) {
                private boolean mWasProfilesRemoval;
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mDisposable = d;
                    mCompositeDisposable.add(mDisposable);
                }

                @Override
                public void onNext(GraphqlData data) {
                    SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
                    People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
                    mWasProfilesRemoval = People.getPeopleAroundProfiles().wasRemoval();
                    mFragment.updateAdapter(mWasProfilesRemoval, filter);
                    sIsFindPeopleAroundRequestStarted = false;
                }

                @Override
                public void onError(Exception e) {
                    // On failure only a filtered search refreshes the adapter, reporting no
                    // removal, because its list was already cleared above.
                    if (filter) {
                        mFragment.updateAdapter(false, true);
                    }
                    sIsFindPeopleAroundRequestStarted = false;
                }
            };
            GraphqlSingleton.query(observer);
        } else if (filter) {
            // Drop the pending request so that a new filtered one can be started
            if (mDisposable != null)
                mCompositeDisposable.remove(mDisposable);
            // CompositeDisposable.remove also disposes the running request, so its observer never
            // resets the flag; it is reset by hand so the recursive call takes the first branch
            // and clears the list.
            sIsFindPeopleAroundRequestStarted = false;
            findPeopleAround(true);
        }
    }
}
