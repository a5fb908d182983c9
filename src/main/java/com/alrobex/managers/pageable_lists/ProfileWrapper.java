/*
 * Pairs a shared profile with the number of manager list entries pointing at it; it starts at one
 * for the add that creates it, and People drops it at zero.
 */
package com.alrobex.managers.pageable_lists;

import com.alrobex.models.PeopleAroundProfile;

class ProfileWrapper {
    private PeopleAroundProfile mProfile;
    private int mLinks;

    ProfileWrapper(PeopleAroundProfile mProfile) {
        this.mProfile = mProfile;
        mLinks = 1;
    }

    public PeopleAroundProfile getProfile() {
        return mProfile;
    }

    int getLinks() {
        return mLinks;
    }

    void incrementLink() {
        mLinks++;
    }

    void decrementLink() {
        mLinks--;
    }

    void refresh(PeopleAroundProfile mProfile) {
        this.mProfile.refresh(mProfile);
    }
}
