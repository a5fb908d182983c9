/*
 * Handles the server's reply to a finished purchase by chaining a private-photos query before
 * handing both replies to the profile. On success it reports the server response to analytics,
 * then queries private photos for the IDs that People currently holds. Whether that second query
 * succeeds or fails, privatePhotosRespond gets the first reply, the purchase's sku and order ID,
 * and either the photo data or null.
 */
package com.alrobex.fragments.main.profile

import com.android.billingclient.api.Purchase
import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.request.BaseQuery
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.request.PrivatePhotosIdsVariables
import com.alrobex.managers.pageable_lists.People
import com.alrobex.presenters.PresenterBase
import com.alrobex.utils.AnalyticsUtils

internal class FinishPurchasingObserver(
        private val profile: FrMyProfile,
        private val wasPurchasedEarlier: Boolean,
        private val purchase: Purchase,
        base: PresenterBase?, query: BaseQuery?
) : ObserverBase(base, query) {
    override fun onNext(data: GraphqlData) {
        AnalyticsUtils.sendServerRespond(true)
        GraphqlSingleton.query(object : ObserverBase(profile.mPresenter, GraphqlQuery(
                        R.string.private_photos,
                        PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds())
                )) {
            override fun onError(e: Exception) {
                profile.privatePhotosRespond(data, null, wasPurchasedEarlier, purchase.sku, purchase.orderId, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY)
            }

            override fun onNext(privatePhotosData: GraphqlData) {
                profile.privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, purchase.sku, purchase.orderId, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY)
            }
        })
    }

    /**
     * A failed first reply only hides progress and reports the failure; no private-photos query is
     * made.
     */
    override fun onError(e: Exception) {
        profile.hideProgress()
        AnalyticsUtils.sendServerRespond(false)
    }
}
