/*
 * Lists people who liked the current user's photos. Each page is a connection_section query with
 * the photo_like notification type and the already-shown ids. Removing a user deletes that user's
 * photo_like notification through the base removeNotifications.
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

public class PresenterFrLikedMe extends PresenterFrUsersList {

    public PresenterFrLikedMe(FrUsersListBase fr) {
        super(fr);
        mQuery = R.string.connection_section;
    }

    @Override
    public void getNextUsers() {
        // photo_like selects like events from the shared connection_section query and matches the
        // type used in removeUser.
        Constants.NotificationType e = Constants.NotificationType.photo_like;
        zipUsersAndCounters(GraphqlSingleton.queryObservable(new GraphqlQuery(mQuery, new ConnectionVariables(getExcludeIds(), e))));
    }

    @Override
    public void removeUser(PeopleAroundProfile user) {
        removeNotifications(Collections.singletonList(Constants.NotificationType.photo_like), Collections.singletonList(user.getId()));
    }

}
