/*
 * Lists people who viewed the current user's profile. Each page is a connection_section query with
 * the profile_visitor notification type and the already-shown ids. Removing a user deletes that
 * user's profile_visitor notification through the base removeNotifications.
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

public class PresenterFrViwedMe extends PresenterFrUsersList {

    public PresenterFrViwedMe(FrUsersListBase fr) {
        super(fr);
        mQuery = R.string.connection_section;
    }

    @Override
    public void getNextUsers() {
        // profile_visitor selects visit events from the shared connection_section query and
        // matches the type used in removeUser.
        Constants.NotificationType e = Constants.NotificationType.profile_visitor;
        zipUsersAndCounters(GraphqlSingleton.queryObservable(new GraphqlQuery(mQuery, new ConnectionVariables(getExcludeIds(), e))));
    }

    @Override
    public void removeUser(PeopleAroundProfile user) {
        removeNotifications(Collections.singletonList(Constants.NotificationType.profile_visitor), Collections.singletonList(user.getId()));
    }

}
