/*
 * Starts a billing purchase for a product chosen on the subscribe screen and reports the outcome
 * to that fragment: a completed purchase goes to finishPurchasing, while a failed one hides
 * progress and shows an error dialog unless the billing response says the user cancelled.
 */
package com.alrobex.presenters.for_fragments.main.purchases.subs;

import com.android.billingclient.api.BillingClient;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.models.InAppPurchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;

public class PresenterFrSubscribe extends PresenterBase {

    private FrSubscribe mFragment;

    public PresenterFrSubscribe(FrSubscribe fragment) {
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
