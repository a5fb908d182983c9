package com.alrobex.adapters.main.people_nearby.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerPhoto;
import com.alrobex.fragments.main.people_nearby.pages.FrSendGift;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.utils.FlavorUtils;

import java.util.List;

public class AdPartnerPhotosSlider extends AdFragmentStatePagerBase {

    private PeopleAroundProfile mPeopleAroundProfile;


    public AdPartnerPhotosSlider(FragmentManager fm, PeopleAroundProfile peopleAroundProfile) {
        super(fm);
        mPeopleAroundProfile = peopleAroundProfile;
    }

    /**
     * Counts the loaded photos, plus a trailing Send Gift page. That page is added only in the
     * Alrobex flavor, once no more photos remain to load and no gift has been sent from the
     * gallery.
     */
    @Override
    public int getCount() {
        Photos photos = mPeopleAroundProfile.getPhotos();
        List<PhotosEdge> edges = photos.getEdges();
        int count = edges.size();

        // extra last page with the Send Gift button
        if (!photos.getPageInfo().getHasNextPage() && !photos.isGiftAlreadySentFromGallery()) {
            if (FlavorUtils.isAlrobexFlavor()) {
                count++;
            }
        }

        return count;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment;
        // Positions below the total photo count show a photo; any position past it shows the gift
        // page.
        if (i < mPeopleAroundProfile.getPhotos().getTotalCount()) {
            fragment = FrPartnerPhoto.getInstance(i, mPeopleAroundProfile);
        } else {
            fragment = FrSendGift.getInstance(mPeopleAroundProfile);
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager to rebuild every page on each data change, so the gift page can appear
        // or vanish.
        return POSITION_NONE;
    }
}
