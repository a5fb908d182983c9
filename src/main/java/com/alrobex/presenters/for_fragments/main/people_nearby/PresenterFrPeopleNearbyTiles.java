/*
 * Drives the tiles fragment's nearby-people list with two flows over the same people_around query.
 * findPeopleAround appends the next page under the inherited in-flight flag and reports the
 * outcome both to the fragment's footer and to the optional download listener. updatePeopleAround
 * reloads the whole list, tracked by mIsAlreadyUpdating and the stored disposable, so
 * unsubscribePeopleAroundUpdate can cancel it. Ad placement settings are read straight from the
 * remote config manager.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PresenterFrPeopleNearbyTiles extends PresenterBase {

    /**
     * Disposable of the latest refresh started by updatePeopleAround; page requests do not store
     * theirs here.
     */
    private Disposable mDisposable;
    private FrPeopleNearbyTiles mFragment;
    /**
     * True from a refresh's subscription until its first result, its failure or its cancellation.
     */
    private boolean mIsAlreadyUpdating;

    public PresenterFrPeopleNearbyTiles(FrPeopleNearbyTiles fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribeAll() {
        // The in-flight flag is reset unconditionally, so a page request cut off by unsubscribing
        // does not block the next one.
        sIsFindPeopleAroundRequestStarted = false;
        super.unsubscribeAll();
    }

    public void findPeopleAround() {
        // Ignored while another page request is running; this appends a page, passing true as the
        // first find parameter.
        if (!sIsFindPeopleAroundRequestStarted) {
            sIsFindPeopleAroundRequestStarted = true;
            ObserverBase observer = new ObserverBase(
                    PresenterFrPeopleNearbyTiles.this,
                    new GraphqlQuery(R.string.people_around,
                            Data.PROFILE.getFindParameters(true,
                                    isNewDescribeYourselfModeAvailable()))) {

                // These belong to one observer, so a failure before any page arrived reports a
                // size of 0 and no removal.
                private int mProfilesSize;
                private boolean mWasProfilesRemoval;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(GraphqlData data) {
                    SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
                    People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
                    mWasProfilesRemoval = People.getPeopleAroundProfiles().wasRemoval();
                    // Size of this page only, not of the whole list; e.g. a page of 20 edges
                    // passes 20 even when 60 profiles are held.
                    mProfilesSize = data.viewer.peopleAround.edges.size();

                    mFragment.hideFooterProgress(true, mProfilesSize, mWasProfilesRemoval);
                    // The listener is optional and is told the same success flag and removal state
                    // as the footer.
                    if (sOnPeopleAroundProfilesDownloadListener != null) {
                        sOnPeopleAroundProfilesDownloadListener.onPeopleAroundProfilesDownload(true, mWasProfilesRemoval);
                    }
                    sIsFindPeopleAroundRequestStarted = false;
                }

                @Override
                public void onError(Exception e) {
                    mFragment.hideFooterProgress(false, mProfilesSize, mWasProfilesRemoval);
                    if (sOnPeopleAroundProfilesDownloadListener != null) {
                        sOnPeopleAroundProfilesDownloadListener.onPeopleAroundProfilesDownload(false, mWasProfilesRemoval);
                    }
                    sIsFindPeopleAroundRequestStarted = false;
                }
            };
            GraphqlSingleton.query(observer);
        }
    }

    /**
     * No flag guards this: each call starts a new query and overwrites mDisposable, so only the
     * latest refresh can be cancelled. It passes false as the first find parameter and replaces
     * the list instead of appending.
     */
    public void updatePeopleAround() {
        GraphqlSingleton.query(new ObserverBase(PresenterFrPeopleNearbyTiles.this, new GraphqlQuery(R.string.people_around, Data.PROFILE.getFindParameters(false, isNewDescribeYourselfModeAvailable()))) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
                mCompositeDisposable.add(mDisposable);
                mIsAlreadyUpdating = true;
            }

            @Override
            public void onNext(GraphqlData data) {
                // A second emission for the same refresh finds the flag already cleared and only
                // tells the fragment the update failed.
                if (mIsAlreadyUpdating) {
                    SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
                    // Cleared before adding, so the list holds only the fresh result.
                    People.getPeopleAroundProfiles().clear();
                    People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
                    mFragment.updateList(true);
                    mIsAlreadyUpdating = false;
                } else {
                    stopRequest();
                }
            }

            @Override
            public void onError(Exception e) {
                stopRequest();
            }

            private void stopRequest() {
                mFragment.updateList(false);
                mIsAlreadyUpdating = false;
            }
        });
    }

    /**
     * Disposing stops this refresh's callbacks, so mIsAlreadyUpdating is reset here rather than by
     * the observer.
     */
    public void unsubscribePeopleAroundUpdate() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
        mIsAlreadyUpdating = false;
    }

    public int getContextAdIntervalLines() {
        return mFirebaseRemoteConfigManager.getContextAdIntervalLines();
    }

    public List<Constants.ContextAdSequence> getContextAdSequence() {
        return mFirebaseRemoteConfigManager.getContextAdSequence();
    }

    public boolean isAvailableContextAd() {
        return mFirebaseRemoteConfigManager.isAvailableContextAd();
    }
}
