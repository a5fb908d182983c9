/*
 * Fetches a person's photos for the slider screen, either a fresh first batch or a further page
 * that skips ids already held. getUserPhotos starts a request only while
 * sIsGetUserPhotosRequestStarted is false and sets it, and both callbacks clear it again, so one
 * load runs at a time. A fresh batch replaces the profile's photo edges, resets the slider
 * position and toggles the bottom views from the total count; any batch refreshes the adapter and
 * notifies the registered download listener. unsubscribeAll clears the flag as well as cancelling
 * requests.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.photos;

import com.dating.justshe.R;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GetUserPhotosVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PresenterFrPartnerPhotosSlider extends PresenterBase {

    private FrPartnerPhotosSlider mFragment;

    public PresenterFrPartnerPhotosSlider(FrPartnerPhotosSlider frPartnerPhotosSlider) {
        super(frPartnerPhotosSlider.getActivity());
        mFragment = frPartnerPhotosSlider;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getUserPhotos(final PeopleAroundProfile peopleAroundProfile, List<String> excludedIds, final Integer first) {
        // A call made while a load is in flight is dropped, not queued.
        if (!sIsGetUserPhotosRequestStarted) {
            sIsGetUserPhotosRequestStarted = true;
            // A null first picks get_user_photos, a paging query with the excluded ids; any other
            // value picks get_user_photos_first, with first among the variables.
            GraphqlQuery graphqlQuery = new GraphqlQuery(first == null ? R.string.get_user_photos :
                    R.string.get_user_photos_first, new GetUserPhotosVariables(peopleAroundProfile.getId(),
                    excludedIds, first));
            GraphqlSingleton.query(new ObserverBase(PresenterFrPartnerPhotosSlider.this, graphqlQuery) {

                private int mPhotosSize;

                @Override
                public void onNext(GraphqlData graphqlData) {
                    Profile responseProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), Profile.class);
                    Photos photos = responseProfile.getPhotos();
                    // A fresh batch replaces the held edges; a page (first null) is appended after
                    // them.
                    if (first != null) peopleAroundProfile.getPhotos().getEdges().clear();
                    peopleAroundProfile.addPhotosNodes(photos);
                    mPhotosSize = photos.getEdges().size();
                    // Only a fresh batch moves the slider back to its start and recomputes the
                    // bottom views from the server's total count.
                    if (first != null) {
                        mFragment.resetPosition();
                        mFragment.toggleBottomViews(photos.getTotalCount());
                    }
                    mFragment.updateAdapter();
                    // The listener receives the count of edges in this response, for example 10
                    // when ten photos came back.
                    if (sOnUserPhotosDownloadListener != null) {
                        sOnUserPhotosDownloadListener.onUserPhotosDownload(true, mPhotosSize);
                    }
                    // Cleared only after the profile and adapter are updated, so a new call cannot
                    // start against half-updated data.
                    sIsGetUserPhotosRequestStarted = false;
                }

                @Override
                public void onError(Exception e) {
                    if (sOnUserPhotosDownloadListener != null) {
                        // mPhotosSize is only set in onNext, so an error on this request reports
                        // (false, 0).
                        sOnUserPhotosDownloadListener.onUserPhotosDownload(false, mPhotosSize);
                    }
                    sIsGetUserPhotosRequestStarted = false;
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }
            });
        }
    }

    /**
     * A request disposed here never reaches its callbacks, so the shared in-flight flag is
     * cleared too, or later photo requests would be ignored.
     */
    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        sIsGetUserPhotosRequestStarted = false;
    }

}
