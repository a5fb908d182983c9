/*
 * Lists the current user's own favourites with the favorite_users query, paged by the base class's
 * getNextUsers. Removing a user calls addToFavorite with false, which takes that profile out of
 * the favourites.
 */
package com.alrobex.presenters.for_fragments.main.connections;

import com.dating.justshe.R;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrMyFaves extends PresenterFrUsersList {

    public PresenterFrMyFaves(FrUsersListBase fr) {
        super(fr);
        mQuery = R.string.favorite_users;
    }

    @Override
    public void removeUser(PeopleAroundProfile user) {
        addToFavorite(user, false);
    }

}
