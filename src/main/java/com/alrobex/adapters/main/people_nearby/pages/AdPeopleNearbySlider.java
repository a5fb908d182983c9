/*
 * Pages through the nearby-people profiles held in the shared People list, one fragment per
 * profile chosen by app flavor. A closing "no people" page follows once the list has no further
 * page to load. Count and pages are read from that list on every call, and POSITION_NONE makes the
 * pager rebuild its pages whenever the adapter is notified of a change.
 */
package com.alrobex.adapters.main.people_nearby.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.FrNoPeople;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileJustShe;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileAlrobex;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.managers.pageable_lists.PeopleAroundProfiles;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.utils.FlavorUtils;

public class AdPeopleNearbySlider extends AdFragmentStatePagerBase {


    public AdPeopleNearbySlider(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // For example, 3 profiles with no next page give 4 pages, while an empty list gives 0, so
        // the closing page never appears alone.
        PeopleAroundProfiles peopleAroundProfiles = People.getPeopleAroundProfiles();
        int count = peopleAroundProfiles.size();
        if (!peopleAroundProfiles.hasNextPage() && count > 0) {
            count++;
        }
        return count;
    }

    @Override
    public Fragment getItem(int i) {
        PeopleAroundProfiles peopleAroundProfiles = People.getPeopleAroundProfiles();

        // Mirrors the extra page added in getCount: with 3 loaded profiles and no next page, index
        // 3 returns FrNoPeople.
        if (!peopleAroundProfiles.hasNextPage() && i >= peopleAroundProfiles.size()) {
            return new FrNoPeople();
        }

        PeopleAroundProfile peopleAroundProfile = peopleAroundProfiles.get(i);
        return FlavorUtils.isAlrobexFlavor() ? FrPartnerProfileAlrobex.Companion.newInstance(peopleAroundProfile, false, false) :
                FrPartnerProfileJustShe.Companion.newInstance(peopleAroundProfile, 0, false, false, false);
    }

    @Override
    public float getPageWidth(int position) {
        // Below full width, the edge of the neighbouring page shows; a lone page takes the whole
        // width.
        return getCount() == 1 ? 1 : 0.98f;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
