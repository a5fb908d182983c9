/*
 * Lists people who added the current user to favourites. Each page is a connection_section query
 * with the fav_add notification type and the already-shown ids. Removing a user deletes that
 * user's fav_add notification through the base removeNotifications.
 */
package com.alrobex.presenters.for_fragments.main.connections;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

import java.util.Collections;

public class PresenterFrFavedMe extends PresenterFrUsersList {

    public PresenterFrFavedMe(FrUsersListBase fr) {
        super(fr);
        mQuery = R.string.connection_section;
    }

    @Override
    public void getNextUsers() {
        // fav_add selects favourite events from the shared connection_section query; the same type
        // must be used in removeUser.
        Constants.NotificationType e = Constants.NotificationType.fav_add;
        zipUsersAndCounters(GraphqlSingleton.queryObservable(new GraphqlQuery(mQuery, new ConnectionVariables(getExcludeIds(), e))));
    }

    @Override
    public void removeUser(PeopleAroundProfile user) {
        removeNotifications(Collections.singletonList(Constants.NotificationType.fav_add), Collections.singletonList(user.getId()));
    }

}
