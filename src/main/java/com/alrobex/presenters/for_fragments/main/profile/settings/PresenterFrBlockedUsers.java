/*
 * Reuses the users-list presenter for the blocked-users list by setting its query resource.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrBlockedUsers extends PresenterFrUsersList {

    public PresenterFrBlockedUsers(FrUsersListBase fragment) {
        super(fragment);
        mQuery = R.string.blocked_users;
    }

    /**
     * Unblocks a user by clearing the local blocked flag and lowering the cached blocked count
     * (for example 3 to 2). It then sends the unblock through the inherited blockUser with false.
     */
    @Override
    public void removeUser(PeopleAroundProfile profile) {
        profile.getViewerRelated().setBlocked(false);
        Counters counters = Data.PROFILE.getCounters();
        counters.blockedUsersCount--;
        blockUser(profile, false);
    }
}
