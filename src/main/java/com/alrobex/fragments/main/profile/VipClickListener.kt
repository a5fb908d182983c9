/*
 * Click handler for the VIP panel on FrMyProfile. With a network it shows progress and asks the
 * presenter to check products, passing a VipBillingListener that reads profile and
 * inAppPurchase6Months back from this object. Without a network it shows the check-internet dialog
 * for the VIP panel.
 */
package com.alrobex.fragments.main.profile

import android.view.View
import androidx.cardview.widget.CardView
import com.alrobex.dating.R
import com.alrobex.models.InAppPurchase
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.utils.NetworkUtils

internal class VipClickListener(
    internal val profile: FrMyProfile,
    internal val inAppPurchase6Months: InAppPurchase?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (NetworkUtils.isNetworkAvailable()) {
            profile.showProgress()
            profile.presenter.checkProducts(
                profile,
                VipBillingListener(this)
            )
        } else {
            DialogShower.showCheckInternetDialog(
                profile.fragmentManager,
                profile.view!!.findViewById<CardView>(R.id.my_profile_vip_panel)
            )
        }
    }
}
