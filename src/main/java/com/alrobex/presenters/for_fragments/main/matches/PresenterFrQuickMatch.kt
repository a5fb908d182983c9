/*
 * Loads quick-match profiles, and more photos for a single card, for the FrQuickMatch fragment
 * through GraphqlSingleton, and adds every subscription to mCompositeDisposable. getQuickMatches
 * calls makePeopleRequest, clearing pending requests first on a refresh. On a response,
 * makePeopleRequest registers the shared fields and stores hasNextPage on
 * People.getQuickMatches(). It then drops edges whose node id is in mLikedUsers, and nodes already
 * in that list, and passes what is left to the fragment. getUserPhotos appends a page of photos to
 * one PeopleAroundProfile and reports the card's adapter position back to the fragment.
 */
package com.alrobex.presenters.for_fragments.main.matches

import com.dating.justshe.R
import com.alrobex.fragments.main.matches.FrQuickMatch
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.SharedFieldsUtils
import com.alrobex.graphql.request.GetUserPhotosVariables
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.Edge
import com.alrobex.models.PageInfoEdges
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.Profile
import com.alrobex.presenters.PresenterBase

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PresenterFrQuickMatch(private val fragment: FrQuickMatch) : PresenterBase(fragment.activity) {

    /**
     * Both request methods add their disposables to mCompositeDisposable, so it must exist before
     * either one runs.
     */
    init {
        mCompositeDisposable = CompositeDisposable()
    }

    fun getQuickMatches(isRefresh: Boolean) {
        if (isRefresh) {
            // clear() disposes every request still in flight, so a page from before the refresh
            // cannot reach the fragment after it.
            mCompositeDisposable.clear()
            makePeopleRequest(isRefresh)
        } else {
            makePeopleRequest(isRefresh)
        }
    }

    private fun makePeopleRequest(isRefresh: Boolean) {
        GraphqlSingleton.query(object : ObserverBase(this, GraphqlQuery(R.string.quick_matches)) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mCompositeDisposable.add(d)
            }

            override fun onNext(graphqlData: GraphqlData) {

                SharedFieldsUtils.initSharedFields(graphqlData.viewer.quickMatches, graphqlData.nodes)
                // hasNextPage comes straight from the server page, even when the filtering below
                // removes every edge.
                People.getQuickMatches().hasNextPage = graphqlData.viewer.quickMatches.pageInfo.hasNextPage
                val edges = filterLiked(graphqlData.viewer.quickMatches.edges)
                // A separate copy is edited so that removals never touch the list being iterated.
                // For example, if edges is A, B and B is already listed, A is added and the
                // fragment receives only A.
                val filteredEdges = ArrayList<Edge>(edges)
                // Profiles already in the quick match list are not passed on again
                edges.forEach {
                    if (!People.getQuickMatches().contains(it.node)) {
                        People.getQuickMatches().add(it.node)
                    } else {
                        filteredEdges.remove(it)
                    }
                }
                fragment.quickMatchesLoaded(PageInfoEdges(graphqlData.viewer.quickMatches.pageInfo, filteredEdges), isRefresh)
            }

            override fun onError(e: Exception?) {
                fragment.errorLoadPeople()
            }
        })
    }

    /**
     * Keeps the original order and returns a new list, which is empty for empty input or when
     * every node id is in mLikedUsers.
     */
    internal fun filterLiked(edges: List<Edge>): List<Edge> {
        val filteredEdges = ArrayList<Edge>()
        edges.forEach {
            if (!mLikedUsers.contains(it.node.id)) {
                filteredEdges.add(it)
            }
        }
        return filteredEdges
    }

    fun getUserPhotos(peopleAroundProfile: PeopleAroundProfile, cardAdapterPosition: Int) {
        val query = GraphqlQuery(R.string.get_user_photos, GetUserPhotosVariables(peopleAroundProfile.id, peopleAroundProfile.photos.excludeIds, null))
        GraphqlSingleton.query(object : ObserverBase(this, query) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mCompositeDisposable.add(d)
            }

            override fun onNext(graphqlData: GraphqlData?) {
                // The node is turned into a Profile by serialising it to a JSON tree and reading
                // that back with gson. The !! makes a null response throw.
                val profile = gson.fromJson(gson.toJsonTree(graphqlData!!.node), Profile::class.java)
                // pageInfo is replaced while the edges below are appended, so the profile collects
                // every page loaded so far.
                peopleAroundProfile.photos.pageInfo = profile.photos.pageInfo
                peopleAroundProfile.photos.edges.addAll(profile.photos.edges)
                fragment.peoplePhotosLoaded(cardAdapterPosition, profile.photos.edges)
            }

            override fun onError(e: Exception?) {
            }
        })
    }
}
