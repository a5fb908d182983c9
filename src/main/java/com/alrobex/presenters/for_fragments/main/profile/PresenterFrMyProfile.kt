/*
 * Presenter for the user's own profile screen. It tops up the locally held profile photos through
 * repeated GraphQL pages and then rebuilds the fragment's photo pager. Each edit (age range,
 * single or partner choice fields, height, city) becomes an UpdateProfileInput carrying only that
 * change, which is passed to the base class's updateProfile. Photo loading reads and writes the
 * shared Data.PROFILE object, so its edge list is rebuilt in place while requests run. Purchases
 * go through the base billing manager, and the measures system and sub-modal flag come from
 * preferences and remote config.
 */
package com.alrobex.presenters.for_fragments.main.profile

import com.android.billingclient.api.Purchase
import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.request.GetUserPhotosVariables
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.request.UpdateProfileInput
import com.alrobex.managers.InAppBillingManager
import com.alrobex.models.InAppPurchase
import com.alrobex.models.Profile
import com.alrobex.presenters.PresenterBase
import com.alrobex.ui.dialog.DialogShower

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The fragment is expected to be an FrMyProfile, since the photo and purchase callbacks cast it
 * without a check.
 */
open class PresenterFrMyProfile(
        private val fragment: FrBase
) : PresenterBase(fragment.activity) {

    init {
        // Gives this presenter instance its own CompositeDisposable in the base-class field.
        mCompositeDisposable = CompositeDisposable()
    }

    fun getAllPhotosIfNeed() {
        // A load runs only when the server total exceeds the count of non-null exclude ids;
        // otherwise the else branch shows the pager at once with the photos already held.
        if (Data.PROFILE.photos.totalCount > Data.PROFILE.photos.excludeIds.filterNotNull().size) {
            // Starts as null, so the first page excludes nothing; onNext replaces it after each
            // page.
            var excludeIdsPhotos: MutableList<String>? = null
            // one request per 200 photos on the server, plus one
            var requestsCount = Data.PROFILE.photos.totalCount /
                    200 + 1
            // Page size is 200, matching the divisor in requestsCount. For example, a server total
            // of 450 photos gives 450 / 200 + 1 = 3 requests.
            val variables = GetUserPhotosVariables(
                    Data.PROFILE.id,
                    excludeIdsPhotos,
                    200)
            // This query keeps the initial null exclude list and is only handed to ObserverBase;
            // the requests actually sent are built inside defer.
            val query = GraphqlQuery(R.string.get_user_photos_first, variables)
            // Edges that have an id are set aside and removed, so incoming pages fill a list
            // without them; onError puts them back if the load fails.
            val loadedEdges = Data.PROFILE.photos.edges.filter { it.node.id != null }
            Data.PROFILE.photos.edges.removeAll(loadedEdges)
            // repeatUntil resubscribes after each completion, rebuilding the query with the current
            // exclude ids, until onNext has brought requestsCount down to 0.
            Observable.defer {
                GraphqlSingleton.queryObservable(GraphqlQuery(R.string.get_user_photos_first,
                        GetUserPhotosVariables(Data.PROFILE.id, excludeIdsPhotos, 200)))
            }
                    .repeatUntil { requestsCount == 0 }
                    .subscribe(object : ObserverBase(this, query) {

                        override fun onNext(data: GraphqlData) {
                            // The node payload is round-tripped through a JSON tree to map it onto
                            // Profile, and only its photo edges are used.
                            val photosProfile = gson.fromJson(gson.toJsonTree(data.node), Profile::class.java)
                            Data.PROFILE.photos.edges.addAll(photosProfile.photos.edges)
                            // Each page counts down by one; with 450 photos the third page takes
                            // the count from 1 to 0, which ends repeatUntil.
                            requestsCount--
                            excludeIdsPhotos = Data.PROFILE.photos.excludeIds.filterNotNull().toMutableList()
                            // The pager is rebuilt only on a page reporting no next page, and only
                            // while the fragment is still attached.
                            if (!photosProfile.photos.pageInfo.hasNextPage && fragment.isAdded) {
                                (fragment as FrMyProfile).initPhotoViewPager()
                            }
                        }

                        override fun onError(e: Exception) {
                            // Only set-aside edges whose ids are not already in the list are
                            // restored, so pages that did arrive are not duplicated.
                            val presentIds = Data.PROFILE.photos.edges.map { it.node.id }
                            Data.PROFILE.photos.edges.addAll(loadedEdges.filter { it.node.id !in presentIds })
                            if (fragment.isAdded) {
                                (fragment as FrMyProfile).initPhotoViewPager()
                            }
                        }
                    })
        } else {
            (fragment as FrMyProfile).initPhotoViewPager()
        }
    }

    /**
     * Only the seeking age bounds are set; every other input field stays unset.
     */
    fun setLookingAge(from: Int, to: Int) {
        val input = UpdateProfileInput()
        input.seekingAgeFrom = from
        input.seekingAgeTo = to
        updateProfile(input)

    }

    /**
     * Maps the choice field to its single-value input field; a field with no branch still calls
     * updateProfile, with an input carrying no value.
     */
    fun setRadioField(info: Constants.RadioField, id: String) {
        val input = UpdateProfileInput()
        when (info) {
            Constants.RadioField.LANGUAGE -> {
                input.language = id
            }
            Constants.RadioField.RELATIONSHIP -> input.relationshipStatus = id
            Constants.RadioField.INTENT -> input.intent = id
            Constants.RadioField.KIDS_AT_HOME -> input.kidsAtHome = id
            Constants.RadioField.WANTS_KIDS -> input.wantsKids = id
            Constants.RadioField.ETHNICITIES -> input.ethnicity = id
            Constants.RadioField.EDUCATIONS -> input.education = id
            Constants.RadioField.RELIGIONS -> input.religion = id
            Constants.RadioField.POLITICAL_VIEWS -> input.politicalViews = id
            Constants.RadioField.BODY_TYPE -> input.bodyType = id
            Constants.RadioField.EYE_COLOR -> input.eyeColor = id
            Constants.RadioField.HAIR_COLOR -> input.hairColor = id
            Constants.RadioField.OCCUPATION -> input.occupation = id
            Constants.RadioField.INCOME -> input.income = id
            Constants.RadioField.SMOKING -> input.smokes = id
            Constants.RadioField.DRINKING -> input.drinks = id
            else -> {
            }
        }
        updateProfile(input)
    }

    /**
     * Same mapping as setRadioField but into the partners body with a list of ids; the body is
     * attached before the when, so an unmatched field sends it empty.
     */
    fun setPartnerRadioField(info: Constants.RadioField, ids: List<String>) {
        val input = UpdateProfileInput()
        input.partners = UpdateProfileInput.UserPartnersBody()
        when (info) {
            Constants.RadioField.LANGUAGE -> {
                input.partners.language = ids
            }
            Constants.RadioField.INTENT -> input.partners.intent = ids
            Constants.RadioField.RELATIONSHIP -> input.partners.relationshipStatus = ids
            Constants.RadioField.KIDS_AT_HOME -> input.partners.kidsAtHome = ids
            Constants.RadioField.WANTS_KIDS -> input.partners.wantsKids = ids
            Constants.RadioField.ETHNICITIES -> input.partners.ethnicity = ids
            Constants.RadioField.EDUCATIONS -> input.partners.education = ids
            Constants.RadioField.RELIGIONS -> input.partners.religion = ids
            Constants.RadioField.POLITICAL_VIEWS -> input.partners.politicalViews = ids
            Constants.RadioField.BODY_TYPE -> input.partners.bodyType = ids
            Constants.RadioField.EYE_COLOR -> input.partners.eyeColor = ids
            Constants.RadioField.HAIR_COLOR -> input.partners.hairColor = ids
            Constants.RadioField.OCCUPATION -> input.partners.occupation = ids
            Constants.RadioField.INCOME -> input.partners.income = ids
            Constants.RadioField.SMOKING -> input.partners.smokes = ids
            Constants.RadioField.DRINKING -> input.partners.drinks = ids
            else -> {
            }
        }
        updateProfile(input)
    }

    val measuresSystem: Constants.MeasuresSystem
        get() = mDefPrefs.measuresSystem

    /**
     * Stores the choice in local preferences only; nothing is sent to the server.
     */
    fun setMeasuresSystem(measuresSystem: Constants.MeasuresSystem) {
        mDefPrefs.measuresSystem = measuresSystem
    }

    /**
     * Height is passed in centimetres.
     */
    fun setHeight(cmHeight: Int) {
        val input = UpdateProfileInput()
        input.cmHeight = cmHeight
        updateProfile(input)
    }

    /**
     * Sends the partner height range, both bounds in centimetres, inside a new partners body.
     */
    fun setPartnerHeight(cmHeightFrom: Int, cmHeightTo: Int) {
        val input = UpdateProfileInput()
        input.partners = UpdateProfileInput.UserPartnersBody()
        input.partners.cmHeightFrom = cmHeightFrom
        input.partners.cmHeightTo = cmHeightTo
        updateProfile(input)
    }

    fun purchaseProduct(inAppPurchase: InAppPurchase?) {
        mBillingManager.purchaseProduct(fragment, inAppPurchase, object : InAppBillingManager
        .OnBillingQueryListener {
            // A non-null purchase goes to finishPurchasing with false; otherwise progress is
            // hidden and the error dialog is shown unless responseCode is 1.
            override fun onBillingQueryFinished(purchase: Purchase?, responseCode: Int) {
                if (purchase != null) {
                    (fragment as FrMyProfile).finishPurchasing(false, purchase)
                } else {
                    (fragment as FrMyProfile).hideProgress()
                    if (responseCode != 1) {
                        DialogShower.showErrorPurchasingDialog(fragment.fragmentManager)
                    }
                }
            }
        })
    }

    /**
     * Sends only the city id; other profile fields stay unset.
     */
    fun setCity(cityId: String) {
        val input = UpdateProfileInput()
        input.cityId = cityId
        updateProfile(input)
    }

    /**
     * Read from remote config on each access rather than cached here.
     */
    val isShowSubModal: Boolean
        get() = mFirebaseRemoteConfigManager.isShowSubModal
}
