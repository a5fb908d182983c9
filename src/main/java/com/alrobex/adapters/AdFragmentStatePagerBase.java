/*
 * Pager adapter base that drops the saved fragment states whenever the pager saves its state. It
 * also offers helpers that fetch the current page's fragment, or every fragment within the
 * offscreen range around it. Both helpers go through instantiateItem, which in
 * FragmentStatePagerAdapter hands back the fragment already held for a position or creates one
 * through getItem.
 */
package com.alrobex.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AdFragmentStatePagerBase extends FragmentStatePagerAdapter {

    public AdFragmentStatePagerBase(FragmentManager fm) {
        super(fm);
    }

    /**
     * @return instance state of parent
     */
    @Override
    public Parcelable saveState() {
        // The parent keeps each page's fragment saved state under the "states" key. With that
        // array set to null, pages rebuilt after a restore start without their earlier fragment
        // state, while the other entries of the bundle are kept.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            // Never maintain any states from the base class, just null it out
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

    public Fragment getCurrentFragment(ViewPager viewPager) {
        return (Fragment) instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    public List<Fragment> getAllDrawnFragments(ViewPager viewPager) {
        int currentIndex = viewPager.getCurrentItem();

        int limit = viewPager.getOffscreenPageLimit();
        // A page width below 1 means several pages show side by side. In that case a limit of 0 or
        // 1 is widened to 2, so pages current-2 to current+2 are covered.
        if(getPageWidth(viewPager.getCurrentItem()) < 1 && limit <= 1) {
            limit = 2;
        }

        List<Fragment> fragments = new ArrayList<>();
        // Example: current 5 with limit 2 tries pages 3 to 7. Only indices below getCount() are
        // tried, and an index whose instantiateItem throws one of the caught exceptions is left
        // out of the result.
        for (int i = currentIndex - limit; i <= currentIndex + limit; i++) {
            if(i < getCount()) {
                // Crash compatibility
                try {
                    fragments.add((Fragment) instantiateItem(viewPager, i));
                } catch (ArrayIndexOutOfBoundsException | NullPointerException ignored) {}
            }
        }
        return fragments;
    }

}
