/*
 * Starts the VIP purchase flow from the profile's VIP panel. With a network it shows progress and
 * asks the presenter to check existing products. The callback then takes one of three paths:
 * finish an earlier purchase, open the FrStripeSubscribe screen for the six-month product, or
 * launch a purchase of that product through the presenter. Without a network only a check-internet
 * dialog is shown.
 */
package com.alrobex.fragments.main.profile

import android.view.View

import androidx.cardview.widget.CardView

import com.android.billingclient.api.Purchase
import com.alrobex.constants.Constants
import com.alrobex.dating.R
import com.alrobex.fragments.main.purchases.stripe.FrStripeSubscribe
import com.alrobex.managers.InAppBillingManager
import com.alrobex.models.InAppPurchase
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.utils.AnalyticsUtils
import com.alrobex.utils.NetworkUtils

internal class VipButtonClickListener(
    private val fragment: FrMyProfile,
    private val inAppPurchase6Months: InAppPurchase?
) : View.OnClickListener
{
    override fun onClick(v: View) {
        if (NetworkUtils.isNetworkAvailable()) {
            fragment.showProgress()
            fragment.presenter.checkProducts(fragment, object : InAppBillingManager.OnBillingQueryListener {
                override fun onBillingQueryFinished(purchase: Purchase?, responseCode: Int) {
                    // A returned purchase means the product was already bought, so
                    // finishPurchasing gets true for wasPurchasedEarlier.
                    if (purchase != null) {
                        fragment.finishPurchasing(true, purchase)
                    } else {
                        // On this path progress is hidden before the subscription screen opens,
                        // with FrMyProfile passed as its target fragment.
                        if (fragment.presenter.isShowStripe) {
                            fragment.hideProgress()
                            val args = FrStripeSubscribe.newInstance(
                                    inAppPurchase6Months!!, Constants.SubPurchasePropertyValue.MY_PROFILE_AD, false)
                            fragment.openFragmentWithTarget(args, fragment)
                        } else {
                            // The buy-button press is logged before the purchase starts, tagged
                            // with the same MY_PROFILE_AD source as the other path.
                            AnalyticsUtils.sendPressBuyButton(
                                    inAppPurchase6Months, Constants.SubPurchasePropertyValue.MY_PROFILE_AD)
                            fragment.presenter.purchaseProduct(inAppPurchase6Months)
                        }
                    }
                }
            })
        } else {
            // The dialog is tied to the VIP panel view, and no progress indicator is shown on this
            // path.
            DialogShower.showCheckInternetDialog(
                    fragment.fragmentManager, fragment.requireView().findViewById<CardView>(R.id.my_profile_vip_panel))
        }
    }
}
