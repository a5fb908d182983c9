/*
 * Lists the user's Instagram photos for selection from the shared Data.INSTAGRAM_RESPONSE and
 * fetches further pages through the presenter while scrolling. Every response entry becomes one
 * Photo built from its standard-resolution image URL. The base class handles the grid, paging and
 * result.
 */
package com.alrobex.fragments.select;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.constants.Data;
import com.alrobex.models.InstagramData;
import com.alrobex.models.Photo;
import com.alrobex.presenters.for_fragments.select.PresenterFrSelectInstagramPhotos;

import java.util.ArrayList;
import java.util.List;

public class FrSelectInstagramPhotos extends FrSelectSocialPhotos {

    private PresenterFrSelectInstagramPhotos mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, which builds the adapter and the scroll listener.
        mPresenter = new PresenterFrSelectInstagramPhotos(this);
        toolbarTitle = "Instagram";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // unsubscribeAll is called before the fragment's own teardown.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    boolean hasResponse() {
        return Data.INSTAGRAM_RESPONSE != null;
    }

    @Override
    void initOnScrollListener() {
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // nextMaxId both decides whether another page exists and is the value requested;
                // null stops paging. With no response yet, an empty string is sent.
                if (Data.INSTAGRAM_RESPONSE == null || Data.INSTAGRAM_RESPONSE.pagination.nextMaxId != null) {
                    scroll(() -> mPresenter.getPhotos(Data.INSTAGRAM_RESPONSE != null ? Data.INSTAGRAM_RESPONSE.pagination.nextMaxId : ""));
                }
            }
        };
    }

    @Override
    List<Photo> getPhotosFromSocialData() {
        final List<InstagramData> data = Data.INSTAGRAM_RESPONSE.data;
        final List<Photo> mappedData = new ArrayList<>();
        // Maps every entry of the stored response, not only the latest page, so hideFooterProgress
        // can take the newly added tail.
        for (InstagramData instagramData : data) {
            final String url = instagramData.images.standardResolution.url;
            mappedData.add(new Photo(url));
        }
        return mappedData;
    }
}
