/*
 * Presents the liked-users tab as a users list loaded through the liked_users query, where
 * removing a user calls undoLike on them in place of the base removal.
 */
package com.alrobex.presenters.for_fragments.main.quick_match;

import com.dating.justshe.R;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrTabLikedUsers extends PresenterFrUsersList {

    public PresenterFrTabLikedUsers(FrUsersListBase fragment) {
        super(fragment);
        mQuery = R.string.liked_users;
    }

    @Override
    public void removeUser(PeopleAroundProfile user) {
        undoLike(user);
    }
}
