/*
 * Presents a finite list of items as an endless pager: it reports Integer.MAX_VALUE pages and maps
 * each page position back onto the list with modulo. Subclasses only build the fragment for one
 * item.
 */
package com.alrobex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public abstract class AdCircularViewPagerBase<Item> extends AdFragmentStatePagerBase {

    private List<Item> mItems;

    public AdCircularViewPagerBase(FragmentManager fragmentManager, List<Item> items) {
        super(fragmentManager);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // The position wraps around the list, so the list must not be empty when a page is
        // requested. With 3 items, page 7 maps to item 7 % 3 = 1.
        return getFragmentForItem(mItems.get(position % mItems.size()));
    }

    protected abstract Fragment getFragmentForItem(Item item);

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public int getCountWithoutFakePages() {
        return mItems.size();
    }

    public void setItems(List<Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

}
