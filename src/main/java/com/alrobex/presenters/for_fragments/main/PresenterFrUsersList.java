/*
 * Shared paging logic for user-list screens; a subclass sets mQuery to the query resource that
 * picks which viewer list is fetched, and implements removeUser. getNextUsers requests the next
 * page, excluding ids the fragment's profiles manager already holds. refreshUserList sends no
 * exclusions and has the manager cleared once the result arrives. zipUsersAndCounters pairs a user
 * load with a counters query and copies fresh counters into Data.PROFILE before the users are
 * delivered. The latest page subscription is kept so that unsubscribe can cancel it.
 */
package com.alrobex.presenters.for_fragments.main;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.ExcludeIdsVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.NotificationsMutation;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.Counters;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class PresenterFrUsersList extends PresenterBase {

    protected FrUsersListBase mFragment;
    /**
     * Set by refreshUserList and cleared on the next page result or error; while it is set,
     * getExcludeIds returns null.
     */
    protected boolean isRefreshing;
    /**
     * String resource id of the list query; onNext also uses it to choose which response field to
     * read.
     */
    protected int mQuery;
    private Disposable mDisposable;

    public PresenterFrUsersList(FrUsersListBase frUsersList) {
        super(frUsersList.getActivity());
        this.mFragment = frUsersList;
    }

    public void getNextUsers() {
        GraphqlSingleton.query(getUsersPaginationConsumer());
    }

    protected List<String> getExcludeIds() {
        // Returns null during a refresh, so no already-loaded user is excluded.
        return isRefreshing ? null : mFragment.getProfilesManager().getExcludeIds();
    }

    protected void zipUsersAndCounters(Observable<GraphqlResponse> loadUsers) {
        // Zip waits for both responses. The lambda runs once both have arrived, updates the
        // counters in place and passes the user response on, so an error in either query reaches
        // the consumer's onError.
        Observable.zip(loadUsers, GraphqlSingleton.queryObservable(new GraphqlQuery(R.string.get_counters)), (graphqlResponse, graphqlResponse2) -> {
            Counters oldCounters = Data.PROFILE.getCounters();
            Counters newCounters = graphqlResponse2.data.viewer.getProfile().getCounters();
            oldCounters.copy(newCounters);
            mFragment.updateNavigationCounters();
            return graphqlResponse;
        }).subscribe(getUsersPaginationConsumer());
    }

    private ObserverBase getUsersPaginationConsumer() {
        // The variables, and with them the exclude ids, are read when this observer is built,
        // which is why refreshUserList sets isRefreshing before calling getNextUsers.
        return new ObserverBase(this, new GraphqlQuery(mQuery, new ExcludeIdsVariables(getExcludeIds()))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // The old list is cleared only once new data has arrived, so a failed refresh
                // leaves the current list in place.
                if (isRefreshing) {
                    isRefreshing = false;
                    mFragment.getProfilesManager().clear();
                }

                final PageInfoEdges userList;
                switch (mQuery) {
                    case R.string.blocked_users:
                        userList = graphqlData.viewer.blockedUsers;
                        break;
                    case R.string.hidden_users:
                        userList = graphqlData.viewer.hiddenUsers;
                        break;
                    case R.string.favorite_users:
                        userList = graphqlData.viewer.favoriteUsers;
                        break;
                    case R.string.liked_users:
                        userList = graphqlData.viewer.likedUsers;
                        break;
                    case R.string.chat_users:
                        userList = graphqlData.viewer.chatUsers;
                        break;
                    // Any query id not listed above reads notificationUsers.
                    default:
                        userList = graphqlData.viewer.notificationUsers;
                        break;
                }
                // Shared fields are filled from graphqlData.nodes before the profiles are handed
                // to the manager.
                SharedFieldsUtils.initSharedFields(userList,graphqlData.nodes);
                mFragment.getProfilesManager().addProfiles(userList);
                mFragment.hideFooterProgress(true);
            }

            @Override
            public void onError(Exception e) {
                isRefreshing = false;
                mFragment.hideFooterProgress(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
            }
        };
    }

    public void refreshUserList() {
        isRefreshing = true;
        getNextUsers();
    }

    /**
     * Cancels only the most recently started page load; earlier subscriptions are not kept here.
     */
    public void unsubscribe() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Sends a remove-notifications mutation for the given ids and types; the result goes to an
     * ObserverStub and nothing is updated here.
     */
    protected void removeNotifications(List<Constants.NotificationType> types, List<String> ids) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new NotificationsMutation(R.string.remove_notifications, ids, types)));
    }

    public abstract void removeUser(PeopleAroundProfile userProfile);

    /**
     * Holder that pairs a list of ids to exclude with one notification type.
     */
    public static class ConnectionVariables {

        public List<String> excludeIds;
        public Constants.NotificationType type;

        public ConnectionVariables(List<String> excludeIds, Constants.NotificationType type) {
            this.excludeIds = excludeIds;
            this.type = type;
        }
    }
}
