/*
 * Loads one GIF by id through the Giphy client and shows its original rendition in an ImageView
 * supplied by the fragment.
 */
package com.alrobex.presenters.for_fragments.main;

import android.widget.ImageView;

import com.dating.justshe.R;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.alrobex.fragments.main.FrGiphyFullScreen;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ImageUtils;

public class PresenterFrGiphyFullScreen extends PresenterBase {

    private FrGiphyFullScreen mFragment;
    private GPHApi mGiphyClient;

    public PresenterFrGiphyFullScreen(FrGiphyFullScreen frGiphyFullScreen) {
        super(frGiphyFullScreen.getActivity());
        mFragment = frGiphyFullScreen;
        mGiphyClient = new GPHApiClient(getActivity().getString(R.string.giphy_api_key));
    }

    /**
     * The query argument is passed to gifById as a GIF id. If the response or its data is null,
     * nothing is loaded. Otherwise the original-size URL goes to ImageUtils with the fragment as
     * host.
     */
    public void searchGifById(String query, ImageView ivGif) {
        mGiphyClient.gifById(query, (response, e) -> {
            if (response != null && response.getData() != null) {
                Image image = response.getData().getImages().getOriginal();

                ImageUtils.setGifByUrl(mFragment, image.getGifUrl(), ivGif, 0, null);

            }
        });
    }
}
