/*
 * Reuses the users-list presenter for the hidden-users list by setting its query resource.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.settings.FrHiddenUsers;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrHiddenUsers extends PresenterFrUsersList {

    public PresenterFrHiddenUsers(FrHiddenUsers fragment) {
        super(fragment);
        mQuery = R.string.hidden_users;
    }

    /**
     * Unhides a user by clearing the local hidden flag and lowering the cached hidden count (for
     * example 5 to 4). It then sends the change through the inherited hideUser with false.
     */
    @Override
    public void removeUser(PeopleAroundProfile profile) {
        profile.getViewerRelated().setHidden(false);
        Counters counters = Data.PROFILE.getCounters();
        counters.hiddenUsersCount--;
        hideUser(profile, false);
    }
}
