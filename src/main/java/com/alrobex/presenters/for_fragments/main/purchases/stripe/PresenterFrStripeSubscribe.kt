/*
 * Drives the subscription purchase screen: it starts a Google Play billing flow for a chosen
 * product, sends the outcome back to the fragment, and checks card expiry years. The Stripe return
 * URL is chosen from the type of the host activity. Both the constructor and returnUrl dereference
 * fragment.activity, so the fragment must be attached.
 */
package com.alrobex.presenters.for_fragments.main.purchases.stripe

import com.android.billingclient.api.Purchase
import com.alrobex.activities.AcMainBase
import com.alrobex.activities.AcRegistration
import com.alrobex.fragments.main.purchases.stripe.FrStripeSubscribe
import com.alrobex.managers.InAppBillingManager
import com.alrobex.models.InAppPurchase
import com.alrobex.presenters.PresenterBase
import com.alrobex.ui.dialog.DialogShower
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class PresenterFrStripeSubscribe(private val fragment: FrStripeSubscribe) : PresenterBase(fragment.activity!!) {
    
    private var pendingSetupSecret: String? = null
    private var paymentIntentSecret: String? = null
    private var inAppPurchase: InAppPurchase? = null
    
    /**
     * Throws for any host other than the registration or main activity.
     */
    private val returnUrl: String
        get() = when (fragment.activity!!) {
            is AcRegistration -> RETURN_URL_BUY_AFTER_REGISTRATION
            is AcMainBase -> RETURN_URL_BUY_SUBSCRIPTION
            else -> throw IllegalStateException("Can't define fragment's activity")
        }
    
    init {
        mCompositeDisposable = CompositeDisposable()
    }
    
    fun purchaseProduct(inAppPurchase: InAppPurchase) {
        mBillingManager.purchaseProduct(fragment, inAppPurchase, object : InAppBillingManager.OnBillingQueryListener {
            override fun onBillingQueryFinished(purchase: Purchase?, resultCode: Int) {
                // A returned purchase is passed to the fragment to finish. Otherwise the progress
                // indicator is hidden, and the error dialog is shown for any result code except
                // the user cancelling.
                if (purchase != null) {
                    fragment.finishGooglePurchasing(purchase)
                } else {
                    fragment.hideProgress()
                    // 1: the user cancelled the purchase flow
                    if (resultCode != 1) {
                        DialogShower.showErrorPurchasingDialog(fragment.fragmentManager)
                    }
                }
            }
        })
    }
    
    /**
     * Compares the year against the last two digits of the current year: if those are 31, years 31
     * through 81 pass, and 30 or 82 fail.
     */
    fun validateExpYear(year: Int) = Calendar.getInstance().get(Calendar.YEAR)
            .toString()
            .substring(2, 4)
            .toInt()
            .let { (year >= it) && (year <= it + 50) }
    
    
    companion object {
        private const val RETURN_URL_BUY_SUBSCRIPTION = "mtvlstripe://buy.subscription"
        private const val RETURN_URL_BUY_AFTER_REGISTRATION = "mtvlstripe://buy.after.registration"
    }
}
