/*
 * Drives the chat-users list: each page is a GraphQL query keyed by mQuery, sent with the ids
 * already shown and an optional first-name prefix, and its result goes to the base class's
 * zipUsersAndCounters. setFilter stores a new prefix and raises isRefreshing only when the prefix
 * really changes. refreshUserList may also start a one-time parallel load of the liked-me,
 * faved-me and viewed-me lists, used to show premium content in chats. removeUser hides one chat
 * through a mutation.
 */
package com.alrobex.presenters.for_fragments.main.connections;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.SimpleObserver;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class PresenterFrChatUsers extends PresenterFrUsersList {
    private String mFilter;

    public PresenterFrChatUsers(FrUsersListBase fr) {
        super(fr);
        mQuery = R.string.chat_users;
    }

    /**
     * Empty and null both mean "no filter", so "" is turned into null first. A change is seen when
     * a prefix appears, disappears or differs. For example, going from "An" to "" gives null,
     * which counts as a change. The return value is the isRefreshing field, so it can still be
     * true from an earlier call even when this call changed nothing.
     */
    public boolean setFilter(String filter) {
        if (filter != null && filter.isEmpty()) filter = null;
        if (mFilter == null && filter != null || mFilter != null && !mFilter.equals(filter)) {
            mFilter = filter;
            if (filter != null && filter.isEmpty()) mFilter = null;
            isRefreshing = true;
        }
        return isRefreshing;
    }

    @Override
    public void refreshUserList() {
        isRefreshing = true;

        // The premium load runs only when premium-in-chats is enabled and the profile is not VIP.
        // The activity must not have loaded it already, and all three connection lists must still
        // be empty, so it is not repeated once any of them holds profiles.
        boolean isShowForPremium =
                isShowPremiumInChats() &&
                !Data.PROFILE.getIsVip() &&
                !((AcMainBase) getActivity()).isPeopleLoadedForPremiumInChats() &&
                People.getFavedMe().isEmpty() && People.getLikedMe().isEmpty() && People.getViewedMe().isEmpty();

        // This load runs alongside the normal page request below, not instead of it.
        if (isShowForPremium)
            requestPeopleForPremiumInChats();

        getNextUsers();
    }

    private void requestPeopleForPremiumInChats() {
        // zip waits for all three connection_section queries, one per notification type. Arguments
        // reach the zipper in order, so photo_like maps to likedMe, fav_add to favedMe and
        // profile_visitor to viewedMe.
        Observable
                .zip(
                        GraphqlSingleton.queryObservable(
                                new GraphqlQuery(R.string.connection_section, new ConnectionVariables(getExcludeIds(), Constants.NotificationType.photo_like))
                        ),
                        GraphqlSingleton.queryObservable(
                                new GraphqlQuery(R.string.connection_section, new ConnectionVariables(getExcludeIds(), Constants.NotificationType.fav_add))
                        ),
                        GraphqlSingleton.queryObservable(
                                new GraphqlQuery(R.string.connection_section, new ConnectionVariables(getExcludeIds(), Constants.NotificationType.profile_visitor))
                        ),
                        (likedMe, favedMe, viewedMe) -> {
                            // When the fragment is detached, the results are dropped and the
                            // loaded flag stays unset.
                            if (mFragment.getActivity() != null) {
                                ((AcMainBase) mFragment.getActivity()).setPeopleLoadedForPremiumInChats(true);

                                // Shared fields are filled from the response's nodes before the
                                // profiles are stored, so People holds completed profiles.
                                SharedFieldsUtils.initSharedFields(likedMe.data.viewer.notificationUsers, likedMe.data.nodes);
                                People.getLikedMe().addProfiles(likedMe.data.viewer.notificationUsers);

                                SharedFieldsUtils.initSharedFields(favedMe.data.viewer.notificationUsers, favedMe.data.nodes);
                                People.getFavedMe().addProfiles(favedMe.data.viewer.notificationUsers);

                                SharedFieldsUtils.initSharedFields(viewedMe.data.viewer.notificationUsers, viewedMe.data.nodes);
                                People.getViewedMe().addProfiles(viewedMe.data.viewer.notificationUsers);
                            }
                            return null;
                        })
                .subscribe(new SimpleObserver());
    }

    @Override
    public void getNextUsers() {
        // mFilter goes in as firstNamePrefix; it is null when no filter is set.
        zipUsersAndCounters(GraphqlSingleton.queryObservable(new GraphqlQuery(mQuery, new Variables(getExcludeIds(), mFilter))));
    }

    @Override
    public void removeUser(PeopleAroundProfile user) {
        // Sends the hide_chats mutation with a single-element list holding this user's id.
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.hide_chats, Collections.singletonList(user.getId()))));
    }

    /**
     * Holds the chat-users query variables: the ids to skip and the name prefix, which may be
     * null.
     */
    static protected class Variables {
        List<String> excludeIds;
        String firstNamePrefix;

        public Variables(List<String> excludeIds, String firstNamePrefix) {
            this.excludeIds = excludeIds;
            this.firstNamePrefix = firstNamePrefix;
        }
    }
}
