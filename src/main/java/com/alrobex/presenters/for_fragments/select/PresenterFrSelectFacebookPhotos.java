/*
 * Fetches one page of the signed-in Facebook user's uploaded photos through the Graph API and
 * merges it into the shared Data.FACEBOOK_RESPONSE store. The fragment passes in the paging
 * cursor, and every outcome is reported back through hideFooterProgress, with a false flag and a
 * zero count on any failure.
 */
package com.alrobex.presenters.for_fragments.select;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.alrobex.constants.Data;
import com.alrobex.fragments.select.FrSelectFacebookPhotos;
import com.alrobex.models.FacebookResponse;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrSelectFacebookPhotos extends PresenterBase {

    private FrSelectFacebookPhotos mFragment;

    public PresenterFrSelectFacebookPhotos(FrSelectFacebookPhotos fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void getUserPhotos(final String next) {
        Bundle params = new Bundle();
        // Asks the Graph API for only the images field of each photo.
        params.putString("fields", "images");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/" + accessToken.getUserId() + "/photos?type=uploaded&after=" + next,
                    params,
                    HttpMethod.GET,
                    response -> {
                        if (response.getError() == null) {
                            String rawData = response.getRawResponse();
                            FacebookResponse fbResponse = (new Gson()).fromJson(rawData, FacebookResponse.class);
                            // The shared store is created the first time a page succeeds, so later
                            // pages are added to it instead of replacing it.
                            if (Data.FACEBOOK_RESPONSE == null) {
                                Data.FACEBOOK_RESPONSE = new FacebookResponse();
                            }

                            Data.FACEBOOK_RESPONSE.addNewMedia(fbResponse);
                            // The count passed on is the size of this page alone, not of the whole
                            // store.
                            mFragment.hideFooterProgress(true, fbResponse.data.size());
                        } else {
                            mFragment.hideFooterProgress(false, 0);
                        }
                    });
            request.executeAsync();
        } else {
            // Without a current token no request is sent, and the fragment gets the same failure
            // answer as it does for a Graph error.
            mFragment.hideFooterProgress(false, 0);
        }
    }
}
