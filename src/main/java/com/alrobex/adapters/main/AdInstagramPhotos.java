/*
 * Splits photo URLs into ViewPager pages of six, giving each page fragment its index plus the full
 * list, and maps a photo index to its page using the same six-per-page split.
 */
package com.alrobex.adapters.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.pages.FrInstagramPhotos;

import java.util.List;

public class AdInstagramPhotos extends AdFragmentStatePagerBase {

    private static final int PHOTOS_COUNT_ON_PAGE = 6;
    private List<String> mInstagramPhotos;


    public AdInstagramPhotos(FragmentManager fragmentManager, List<String> instagramPhotos) {
        super(fragmentManager);
        mInstagramPhotos = instagramPhotos;

    }

    @Override
    public int getCount() {
        // Rounds up: 13 photos give 2 full pages plus one for the remainder, so 3 pages.
        int count = mInstagramPhotos.size() % PHOTOS_COUNT_ON_PAGE != 0 ?
                mInstagramPhotos.size() / PHOTOS_COUNT_ON_PAGE + 1 : mInstagramPhotos.size() / PHOTOS_COUNT_ON_PAGE;

        // An empty list still yields one page.
        return count != 0 ? count : 1;
    }

    @Override
    public Fragment getItem(int position) {
        return FrInstagramPhotos.getInstance(position,mInstagramPhotos);
    }

    public boolean isMultiPageMode(){
        return getCount() > 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    public int getPageByPhotoIndex(int photoIndex) {
        int page = 0;
        if(photoIndex + 1 <= PHOTOS_COUNT_ON_PAGE) return page;

        // Index 13 starts i at 14, which drops to 8 then 2, so the photo is on page 2.
        for(int i = photoIndex + 1; i > PHOTOS_COUNT_ON_PAGE;){
            i = i - PHOTOS_COUNT_ON_PAGE;
            page++;
        }

        return page;
    }
}
