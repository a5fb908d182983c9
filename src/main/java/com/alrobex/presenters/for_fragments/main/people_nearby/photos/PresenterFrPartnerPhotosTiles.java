/*
 * Fetches a person's photos for the tile grid, either a fresh first batch or a further page
 * skipping ids already shown. getUserPhotos runs only while sIsGetUserPhotosRequestStarted is
 * false and sets it; onNext and onError clear it, so loads never overlap. A fresh batch replaces
 * the profile's photo edges and refreshes the adapter, while a page is appended and the footer
 * progress hidden with its size. setOnUserPhotosDownloadListener stores the listener that photo
 * downloads report to, and unsubscribeAll clears the flag with the subscriptions.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.photos;

import com.dating.justshe.R;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosTiles;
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

public class PresenterFrPartnerPhotosTiles extends PresenterBase {

    private FrPartnerPhotosTiles mFragment;

    public PresenterFrPartnerPhotosTiles(FrPartnerPhotosTiles frPartnerPhotosTiles) {
        super(frPartnerPhotosTiles.getActivity());
        mFragment = frPartnerPhotosTiles;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void setOnUserPhotosDownloadListener(OnUserPhotosDownloadListener onUserPhotosDownloadListener) {
        // Overwrites any listener stored before; passing null stops the notifications.
        sOnUserPhotosDownloadListener = onUserPhotosDownloadListener;
    }

    public void getUserPhotos(final PeopleAroundProfile peopleAroundProfile, List<String> excludedIds, final Integer first) {
        // A call while another load is running returns without doing anything.
        if (!sIsGetUserPhotosRequestStarted) {
            sIsGetUserPhotosRequestStarted = true;
            // first == null means paging: get_user_photos with the excluded ids. A number asks
            // get_user_photos_first for that many photos from the start.
            GraphqlQuery graphqlQuery = new GraphqlQuery(first == null ? R.string.get_user_photos :
                    R.string.get_user_photos_first, new GetUserPhotosVariables(peopleAroundProfile.getId(),
                    excludedIds, first));
            GraphqlSingleton.query(new ObserverBase(PresenterFrPartnerPhotosTiles.this, graphqlQuery) {

                private int mPhotosSize;

                @Override
                public void onNext(GraphqlData graphqlData) {
                    Profile responseProfile = gson.fromJson(gson.toJsonTree(graphqlData.node), Profile.class);
                    Photos photos = responseProfile.getPhotos();
                    // The clear comes before the add, so a fresh batch replaces the tiles instead
                    // of doubling them.
                    if (first != null) peopleAroundProfile.getPhotos().getEdges().clear();
                    peopleAroundProfile.addPhotosNodes(photos);
                    mPhotosSize = photos.getEdges().size();
                    // A fresh batch needs a full adapter refresh; a page only ends the footer
                    // spinner and passes the count, e.g. (true, 0) when no further photos came
                    // back.
                    if (first != null) {
                        mFragment.updateAdapter();
                    } else {
                        mFragment.hideFooterProgress(true, mPhotosSize);
                    }
                    sIsGetUserPhotosRequestStarted = false;
                }

                @Override
                public void onError(Exception e) {
                    // mPhotosSize is still 0 unless onNext ran, so a failed page reports (false,
                    // 0).
                    mFragment.hideFooterProgress(false, mPhotosSize);
                    // Without this reset every later getUserPhotos call would be ignored.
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
