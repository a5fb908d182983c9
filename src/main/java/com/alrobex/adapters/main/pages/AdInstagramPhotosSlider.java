/*
 * Shows one photo per ViewPager page, building each page fragment from the URL at that position;
 * the page count is the list size, so an empty list gives no pages.
 */
package com.alrobex.adapters.main.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.pages.FrInstagramPhoto;

import java.util.List;

public class AdInstagramPhotosSlider extends AdFragmentStatePagerBase {

    private List<String> mInstagramPhotos;


    public AdInstagramPhotosSlider(FragmentManager fragmentManager, List<String> instagramPhotos) {
        super(fragmentManager);
        mInstagramPhotos = instagramPhotos;

    }

    @Override
    public int getCount() {
        return mInstagramPhotos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FrInstagramPhoto.getInstance(mInstagramPhotos.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate all pages after notifyDataSetChanged.
        return POSITION_NONE;
    }
}
