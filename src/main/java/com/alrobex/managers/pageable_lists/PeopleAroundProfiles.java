/*
 * Caps the people-around list: once it holds 1000 or more profiles, each new page first drops the
 * 20 at the front through removeAll, which releases their links, and records that a trim happened.
 * getExcludeIds leaves out those same 20 ids, and wasRemoval reports the trim once.
 */
package com.alrobex.managers.pageable_lists;

import com.alrobex.models.PageInfoEdges;

import java.util.ArrayList;
import java.util.List;

public class PeopleAroundProfiles extends People {
    private boolean mWasProfilesRemoval;

    @Override
    public void addProfiles(PageInfoEdges pageInfoEdges) {
        // Reset on every page, so the flag describes only the latest call.
        mWasProfilesRemoval = false;
        final int CACHED_PROFILES_COUNT = 1000;
        final int REMOVING_PROFILES_COUNT = 20;
        if (mProfiles.size() >= CACHED_PROFILES_COUNT) {
            removeAll(mProfiles.subList(0, REMOVING_PROFILES_COUNT));
            mWasProfilesRemoval = true;
        }
        super.addProfiles(pageInfoEdges);
    }

    @Override
    public List<String> getExcludeIds() {
        final int CACHED_PROFILES_COUNT = 1000;
        final int REMOVING_PROFILES_COUNT = 20;
        List<String> result = new ArrayList<>();
        if (mProfiles != null) {
            int i = 0;
            // At 1000 or more entries, the first 20 ids are left out, since those are the entries the
            // next addProfiles drops.
            if(mProfiles.size() >= CACHED_PROFILES_COUNT) {
                i = REMOVING_PROFILES_COUNT;
            }
            for (; i < mProfiles.size(); i++) {
                result.add(mProfiles.get(i).getId());
            }
        }
        return result;
    }

    /**
     * Read-and-reset: returns true at most once per trim.
     */
    public boolean wasRemoval() {
        boolean returnValue = mWasProfilesRemoval;
        mWasProfilesRemoval = false;
        return returnValue;
    }
}
