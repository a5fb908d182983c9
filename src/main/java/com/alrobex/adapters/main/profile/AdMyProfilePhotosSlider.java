/*
 * Pages through the user's own profile photos, sizing the pager by the photo total even when only
 * some photo edges have been loaded. Pages past the loaded edges start empty. Every page created
 * is remembered by position, so notifyFragments can later give the empty ones their large-photo
 * URL.
 */
package com.alrobex.adapters.main.profile;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhotoSlider;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;

public class AdMyProfilePhotosSlider extends AdFragmentStatePagerBase {

    /**
     * Entries are added as pages are created and are never removed.
     */
    private SparseArray<FrMyProfilePhotoSlider> mFragments = new SparseArray<>();
    private Photos mPhotos;


    public AdMyProfilePhotosSlider(FragmentManager fm) {
        super(fm);
        // Captured once; photos loaded later are seen only if they are added to this same object.
        mPhotos = Data.PROFILE.getPhotos();
    }

    @Override
    public Fragment getItem(int position) {
        // For example, a total of 10 with 4 edges loaded gives pages 0 to 3 a URL, while pages 4
        // to 9 get null and stay empty.
        FrMyProfilePhotoSlider fragment = FrMyProfilePhotoSlider.getInstance((position < getEdgesSize()) ? getPhotoBigUrl(position) : null);
        mFragments.put(position, fragment);
        return fragment;
    }

    private String getPhotoBigUrl(int position) {
        PhotosEdge photosEdge = mPhotos.getEdges().get(position);

        // A missing edge, node or big photo yields null, leaving the page empty.
        if (photosEdge != null
                && photosEdge.getNode() != null
                && photosEdge.getNode().getPhotoBig() != null) {
            return photosEdge.getNode().getPhotoBig().getUrl();
        }

        return null;
    }

    private int getEdgesSize() {
        return mPhotos.getEdges().size();
    }


    @Override
    public int getCount() {
        return mPhotos.getTotalCount();
    }


    // fills in photos that were loaded after their empty pages had been created
    public void notifyFragments() {
        for (int i = 0; i < mPhotos.getTotalCount(); i++) {
            FrMyProfilePhotoSlider fragment = mFragments.get(i);
            // Continuing the example, once the edges reach 8, pages 4 to 7 get their URLs and
            // pages 8 to 9 stay empty.
            if (fragment != null && fragment.isEmpty() && i < getEdgesSize()
                    && getPhotoBigUrl(i) != null) {
                fragment.setPhotoUrl(getPhotoBigUrl(i));
            }
        }
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
