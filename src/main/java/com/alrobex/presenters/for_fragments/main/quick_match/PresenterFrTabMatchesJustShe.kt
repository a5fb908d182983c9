/*
 * Loads the quick-match people list and further photos for one card through GraphqlSingleton, and
 * passes the results back to FrTabMatchesJustShe. getPeopleAround chooses the search parameters
 * and uses sIsFindPeopleAroundRequestStarted to keep people loads from overlapping.
 * makePeopleRequest runs the query, stores the profiles in People and notifies the fragment. Every
 * subscription, for people or photos, is added to mCompositeDisposable, so clearing it on refresh
 * drops both kinds of pending request.
 */
package com.alrobex.presenters.for_fragments.main.quick_match

import android.annotation.SuppressLint
import com.alrobex.constants.Data
import com.alrobex.fragments.main.quick_match.FrTabMatchesJustShe
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.SharedFieldsUtils
import com.alrobex.graphql.request.GetUserPhotosVariables
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.FindParameters
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.Profile
import com.alrobex.presenters.PresenterBase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PresenterFrTabMatchesJustShe(private val fragment: FrTabMatchesJustShe)
    : PresenterBase(fragment.activity) {

    /**
     * The inherited container is created before any query runs, because each onSubscribe below
     * adds to it.
     */
    init {
        mCompositeDisposable = CompositeDisposable()
    }

    fun getPeopleAround(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh first disposes of the pending subscriptions. Any older page or photo load
            // that is still in flight is then dropped rather than delivered after the reload.
            mCompositeDisposable.clear()
            sIsFindPeopleAroundRequestStarted = true
            makePeopleRequest(Data.PROFILE.getFindParameters(false,
                    isNewDescribeYourselfModeAvailable())
                    .also { it.setExcludeLikes(true) },
                    isRefresh = isRefresh)
        } else {
            // Paging is skipped while a people request is still running, so repeated triggers send
            // one request at a time. The flag is cleared only in onError or onNext.
            if (!sIsFindPeopleAroundRequestStarted) {
                sIsFindPeopleAroundRequestStarted = true
                makePeopleRequest(Data.PROFILE.getFindParameters(true,
                        isNewDescribeYourselfModeAvailable())
                        .also { it.setExcludeLikes(true) },
                        isRefresh = isRefresh)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun makePeopleRequest(findParameters: FindParameters,
                                  isRefresh: Boolean) {
        GraphqlSingleton.query(object : ObserverBase(this, GraphqlQuery(com.dating.justshe.R.string.people_around,
                findParameters)) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mCompositeDisposable.add(d)
            }

            override fun onError(e: Exception?) {
                fragment.errorLoadPeople()
                // The flag is reset on failure as well. If it stayed set, every later paging call
                // would be ignored.
                sIsFindPeopleAroundRequestStarted = false
            }

            override fun onNext(data: GraphqlData) {
                // initSharedFields runs on the new profiles together with data.nodes before the
                // profiles are stored or shown.
                SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes)

                People.getPeopleAroundProfiles()
                        .addProfiles(data.viewer.peopleAround)

                // The original isRefresh value travels with the loaded profiles to the fragment.
                fragment.peopleAroundLoaded(data.viewer.peopleAround, isRefresh)

                sIsFindPeopleAroundRequestStarted = false
            }
        })
    }

    @SuppressLint("CheckResult")
    fun getUserPhotos(peopleAroundProfile: PeopleAroundProfile, cardAdapterPosition: Int) {
        // Requests more photos for one profile, sending its id and its photos.excludeIds.
        // cardAdapterPosition is only carried through to the fragment callback.
        GraphqlSingleton.query(object : ObserverBase(this, GraphqlQuery(com.dating.justshe.R.string.get_user_photos,
                GetUserPhotosVariables(peopleAroundProfile.id, peopleAroundProfile.photos.excludeIds, null))) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mCompositeDisposable.add(d)
            }

            override fun onError(e: Exception?) {

            }

            override fun onNext(data: GraphqlData?) {
                // The node is turned into a gson tree and then read as a Profile, only to get its
                // photos field.
                val photos = gson.fromJson(gson.toJsonTree(data!!.node), Profile::class.java).photos

                // The profile's own photo list is extended in place: pageInfo is replaced and the
                // new edges are appended. The fragment receives only the new edges, for the card
                // at cardAdapterPosition.
                peopleAroundProfile.photos.pageInfo = photos.pageInfo
                peopleAroundProfile.photos.edges.addAll(photos.edges)

                fragment.peoplePhotosLoaded(cardAdapterPosition, photos.edges)
            }
        })
    }

}
