/*
 * Serves the three events tabs to a view pager. The constructor reads the three tab titles from
 * string resources, and that list sets both the page count and the tab labels. getItem builds a
 * new tab fragment for each position it is asked for. Adding a tab needs a title here and a case
 * in getItem, at the same index.
 */
package com.alrobex.adapters.main.pages;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.pages.events.FrTabEventsInteresting;
import com.alrobex.fragments.main.pages.events.FrTabEventsNearby;
import com.alrobex.fragments.main.pages.events.FrTabEventsNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The events tabs: nearby, new and interesting, in the order FrTabEventsBase.updateAdapter(int)
 * expects (0 and 1 redraw, 2 rebuilds the interesting sections).
 */
public class AdEventsSlider extends AdFragmentStatePagerBase {

    /**
     * Its size is the page count, so the titles list and getItem's switch must stay the same
     * length and order.
     */
    private List<String> mTitles;

    public AdEventsSlider(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);

        // The order must match getItem: 0 is nearby, 1 is new, 2 is interesting.
        mTitles = new ArrayList<>();
        mTitles.add(activity.getString(R.string.tab_layout_title_events_nearby));
        mTitles.add(activity.getString(R.string.tab_layout_title_events_new));
        mTitles.add(activity.getString(R.string.tab_layout_title_events_interesting));
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FrTabEventsNearby();
            case 1:
                return new FrTabEventsNew();
            // Position 2 lands here, because getCount is 3 and the pager asks only for positions
            // below it.
            default:
                return new FrTabEventsInteresting();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * POSITION_NONE recreates every tab after notifyDataSetChanged, so a changed filter reloads
     * the events.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
