/*
 * Starts a billing purchase for a product chosen on a full-access registration screen and reports
 * back to that fragment: a completed purchase goes to finishPurchasing, while a failed one hides
 * progress and shows an error dialog unless the billing response says the user cancelled.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.android.billingclient.api.BillingClient;
import com.alrobex.fragments.registration.FrGetFullAccessBase;
import com.alrobex.models.InAppPurchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;

public class PresenterFrGetFullAccess extends PresenterBase {

    private FrGetFullAccessBase mFragment;

    public PresenterFrGetFullAccess(FrGetFullAccessBase fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void purchaseProduct(InAppPurchase product) {
        mBillingManager.purchaseProduct(mFragment, product, (purchase, responseCode) -> {
            if (purchase != null) {
                mFragment.finishPurchasing(false, purchase);
            } else {
                mFragment.hideProgress();
                if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
                }
            }
        });
    }
}
