/*
 * Lists the user's Facebook photos for selection, reading pages from the shared
 * Data.FACEBOOK_RESPONSE and asking the presenter for the next page while the grid scrolls. Each
 * response entry yields at most one Photo, taken from an image that fits the configured upload
 * resolution. The base class handles the grid, the paging progress item and the result.
 */
package com.alrobex.fragments.select;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.constants.Data;
import com.alrobex.models.FacebookData;
import com.alrobex.models.FacebookImage;
import com.alrobex.models.Photo;
import com.alrobex.presenters.for_fragments.select.PresenterFrSelectFacebookPhotos;
import com.alrobex.utils.ComparatorFabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrSelectFacebookPhotos extends FrSelectSocialPhotos {

    private PresenterFrSelectFacebookPhotos mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and title are set before super.onCreate, which builds the adapter and the
        // scroll listener.
        mPresenter = new PresenterFrSelectFacebookPhotos(this);
        toolbarTitle = "Facebook";
        super.onCreate(savedInstanceState);
    }

    @Override
    boolean hasResponse() {
        return Data.FACEBOOK_RESPONSE != null;
    }

    @Override
    void initOnScrollListener() {
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Requests continue while no response exists yet or the stored paging still names
                // a next page; a null next stops paging.
                if (Data.FACEBOOK_RESPONSE == null || Data.FACEBOOK_RESPONSE.paging.next != null) {
                    // With no response yet an empty string is passed; otherwise the after cursor
                    // of the stored paging is sent.
                    scroll(() -> mPresenter.getUserPhotos(Data.FACEBOOK_RESPONSE != null ? Data.FACEBOOK_RESPONSE.paging.cursors.after : ""));
                }
            }
        };
    }

    @Override
    List<Photo> getPhotosFromSocialData() {
        final List<FacebookData> data = Data.FACEBOOK_RESPONSE.data;
        final List<Photo> mappedData = new ArrayList<>();
        for (FacebookData facebookData : data) {
            final List<FacebookImage> images = facebookData.images;
            // Sorts the response's own image list in place, then tries images in that order and
            // takes the first whose width is at or under photoUploadMaxResolution. For example,
            // images visited as 2048, 960, 480 with a limit of 1080 give the 960 one. An entry
            // with no fitting image adds no Photo.
            Collections.sort(images, ComparatorFabric.getFacebookImagesByWidthDesc());
            for (FacebookImage image : images) {
                if (image.width <= Data.APP_CONFIG.photoUploadMaxResolution) {
                    final String source = image.source;
                    mappedData.add(new Photo(source));
                    break;
                }
            }
        }
        // Covers every entry of the stored response, not only the latest page, so
        // hideFooterProgress can take the newly added tail.
        return mappedData;
    }
}
