/*
 * Loads pages of notification users of one notificationType for a notifications tab, along with
 * the profile counters. getNextUsers builds the users query from excludeIds, and
 * zipUsersAndCounters pairs it with a counters query. Each pair copies the counters into
 * Data.PROFILE, refreshes the navigation counters and passes the users response to a new
 * usersPaginationConsumer. refreshUserList sets isRefreshing, which sends null excludeIds and
 * makes the next page clear profilesManager before adding to it. The latest subscription is kept
 * for unsubscribe, and removeNotifications sends a mutation through an ObserverStub.
 */
package com.alrobex.presenters.for_fragments.main.notifications

import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.notifications.tabs.FrNotificationsTabBase
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.ObserverStub
import com.alrobex.graphql.SharedFieldsUtils
import com.alrobex.graphql.request.ExcludeIdsVariables
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.request.NotificationsMutation
import com.alrobex.graphql.response.GraphqlResponse
import com.alrobex.presenters.PresenterBase

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class PresenterFrNotificationsTab constructor(private val fragment: FrNotificationsTabBase, private val notificationType: Constants.NotificationType) : PresenterBase(fragment.activity) {

    /**
     * Stays true from refreshUserList until the next onNext or onError, and makes excludeIds null
     * while it is set.
     */
    private var isRefreshing = false
    /**
     * Holds only the most recent subscription, since each new one overwrites it.
     */
    private var mDisposable: Disposable? = null

    fun getNextUsers() {
        val usersObservable = GraphqlSingleton.queryObservable(
                GraphqlQuery(R.string.connection_section, ConnectionVariables(excludeIds, notificationType)))
        zipUsersAndCounters(usersObservable)
    }

    /**
     * Evaluated on every read: null during a refresh, so the request isn't narrowed by already
     * loaded profiles, otherwise the profilesManager's current excludeIds.
     */
    private val excludeIds: List<String>?
        get() = if (isRefreshing) null else fragment.profilesManager.excludeIds

    private fun zipUsersAndCounters(usersObservable: Observable<GraphqlResponse>) {
        val countersObservable = GraphqlSingleton.queryObservable(GraphqlQuery(R.string.get_counters))
        // zip emits only once both queries have emitted, and passes on the users response alone;
        // the counters are used only for side effects.
        val zippedObservable = Observable.zip(usersObservable, countersObservable, BiFunction<GraphqlResponse?, GraphqlResponse, GraphqlResponse> { usersGraphqlResponse, countersGraphqlResponse ->
            Data.PROFILE.counters.copy(countersGraphqlResponse.data.viewer.profile.counters)
            // Runs after the counters have been copied into Data.PROFILE, so the navigation shows
            // the new values.
            fragment.updateNavigationCounters()
            usersGraphqlResponse!!
        })
        // The getter builds a new observer on every access, so each request gets its own consumer.
        val consumer = usersPaginationConsumer
        zippedObservable.subscribe(consumer!!)
    }

    fun refreshUserList() {
        isRefreshing = true
        getNextUsers()
    }

    /**
     * Disposes only the last subscription, and does nothing if none exists or it is already
     * disposed.
     */
    fun unsubscribe() {
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
            }
        }
    }

    fun removeNotifications(types: List<Constants.NotificationType>, userIds: List<String>) {
        val graphqlQuery = NotificationsMutation(R.string.remove_notifications, userIds, types)
        GraphqlSingleton.mutation(ObserverStub(this, graphqlQuery))
    }

    private val usersPaginationConsumer: ObserverBase?
        get() = object : ObserverBase(this, GraphqlQuery(R.string.connection_section, ExcludeIdsVariables(excludeIds))) {
            // Resetting isRefreshing makes a later call page normally; false tells the fragment
            // the load failed, while onNext passes true.
            override fun onError(e: Exception) {
                isRefreshing = false
                fragment.hideFooterProgress(false)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mDisposable = d
            }

            override fun onNext(graphqlData: GraphqlData) {
                // The list is cleared only when the refreshed page arrives, so the old profiles
                // stay in place until then.
                if (isRefreshing) {
                    isRefreshing = false
                    fragment.profilesManager.clear()
                }
                val partialProfile = graphqlData.viewer.notificationUsers
                SharedFieldsUtils.initSharedFields(partialProfile, graphqlData.nodes)
                fragment.profilesManager.addProfiles(partialProfile)
                fragment.hideFooterProgress(true)
            }
        }

    /**
     * Variables for the connection_section query: the ids to exclude and the notification type.
     */
    private data class ConnectionVariables(var excludeIds: List<String>?, var type: Constants.NotificationType)
}
