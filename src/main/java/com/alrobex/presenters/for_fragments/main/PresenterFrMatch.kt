/*
 * Backs the match screen for one nearby profile. It loads any of that profile's photos not yet
 * held, page by page over GraphQL, merges them into the profile's photo edges and then asks the
 * fragment to build its photo pager. It also picks four distinct smart replies at random from the
 * app config.
 */
package com.alrobex.presenters.for_fragments.main

import com.dating.justshe.R
import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrMatch
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.request.GetUserPhotosVariables
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.Profile
import com.alrobex.presenters.PresenterBase

import java.util.Random

class PresenterFrMatch(private val fragment: FrMatch, private val peopleAroundProfile: PeopleAroundProfile): PresenterBase(fragment.activity) {

    fun getAllUserPhotosIfNeed() {
        peopleAroundProfile.apply {
            // Fetches only while the total count exceeds the known non-null ids. For example, 12
            // photos with 12 known ids skips the network and builds the pager at once.
            if (photos.totalCount > photos.excludeIds.filterNotNull().size) {
                getAllUserPhotos()
            } else {
                fragment.initPhotosViewPager()
            }
        }
    }

    private fun getAllUserPhotos() {
        var excludeIdsPhotos: MutableList<String>? = null

        // Edges that have ids are set aside and taken off the profile. The first request sends no
        // exclusions, and onError puts back whichever of these never arrived.
        val edges = peopleAroundProfile.photos.edges.filter { it.node.id != null }
        // Photos are requested in pages of 200
        var requestsCount = peopleAroundProfile.photos.totalCount / 200 + 1

        peopleAroundProfile.photos.edges.removeAll(edges)

        // Each page is requested with the ids gathered so far excluded, until onNext has run
        // requestsCount times; for example, a total of 350 photos gives 350 / 200 + 1 = 2 requests.
        fun requestPage() {
            val query = GraphqlQuery(R.string.get_user_photos_first, GetUserPhotosVariables(peopleAroundProfile.id, excludeIdsPhotos, 200))
            GraphqlSingleton.queryObservable(query).subscribe(object : ObserverBase(this, query) {
                override fun onNext(data: GraphqlData) {
                    val newProfile = gson.fromJson(gson.toJsonTree(data.node), Profile::class.java)
                    val photos = newProfile.photos

                    peopleAroundProfile.photos.edges.addAll(photos.edges)

                    requestsCount -= 1
                    // The exclusion list is rebuilt from the profile after each page, so the next
                    // request skips everything already held.
                    excludeIdsPhotos = peopleAroundProfile.photos.excludeIds.filterNotNull().toMutableList()

                    if (!photos.pageInfo.hasNextPage) {
                        fragment.initPhotosViewPager()
                    } else if (requestsCount > 0) {
                        requestPage()
                    }
                }

                override fun onError(e: Exception?) {
                    val presentIds = peopleAroundProfile.photos.edges.map { it.node.id }
                    // Restores only the set-aside edges whose ids are absent, so a failure after
                    // some pages does not duplicate edges that were fetched again.
                    peopleAroundProfile.photos.edges.addAll(edges.filter { it.node.id !in presentIds })
                    fragment.initPhotosViewPager()
                }
            })
        }

        requestPage()
    }

    fun generateRandomSmartReplies(): List<String> {
        val mySmartReplies = ArrayList<String>()
        // Works on a copy so that the removals below leave the config list unchanged.
        val allSmartReplies = ArrayList(Data.APP_CONFIG.smartReplies)
        val random = Random()

        // Draws four times, and each pick is removed from the copy, so the replies never repeat.
        // The config therefore needs at least four entries, since nextInt rejects a bound of zero.
        for (i in 0..3) {
            val randomIndex = random.nextInt(allSmartReplies.size)
            val smartReply = allSmartReplies[randomIndex]

            mySmartReplies.add(smartReply)
            allSmartReplies.removeAt(randomIndex)
        }

        return mySmartReplies
    }
}
