/*
 * Handles the result of the product check that VipClickListener starts, reaching the profile
 * screen and the six-month product through that listener.
 */
package com.alrobex.fragments.main.profile

import com.android.billingclient.api.Purchase
import com.alrobex.constants.Constants
import com.alrobex.fragments.main.purchases.stripe.FrStripeSubscribe
import com.alrobex.managers.InAppBillingManager
import com.alrobex.utils.AnalyticsUtils

internal class VipBillingListener(
    private val clickListener: VipClickListener
) : InAppBillingManager.OnBillingQueryListener {

    override fun onBillingQueryFinished(purchase: Purchase?, responseCode: Int) {
        // An existing purchase goes straight to finishPurchasing; only when there is none does a
        // new purchase route start.
        if (purchase != null) {
            clickListener.profile.finishPurchasing(true, purchase)
        } else {
            // The presenter's flag picks the route: either the Stripe screen opened with the
            // profile as its target, with progress hidden first, or the store purchase flow, which
            // is logged to analytics before it starts. The !! means the Stripe route needs a
            // non-null six-month product.
            if (clickListener.profile.presenter.isShowStripe) {
                clickListener.profile.hideProgress()
                clickListener.profile.openFragmentWithTarget(
                    FrStripeSubscribe.newInstance(
                        clickListener.inAppPurchase6Months!!,
                        Constants.SubPurchasePropertyValue.MY_PROFILE_AD,
                        false
                    ),
                    clickListener.profile
                )
            } else {
                AnalyticsUtils.sendPressBuyButton(
                    clickListener.inAppPurchase6Months,
                    Constants.SubPurchasePropertyValue.MY_PROFILE_AD
                )
                clickListener.profile.presenter.purchaseProduct(clickListener.inAppPurchase6Months)
            }
        }
    }

}
