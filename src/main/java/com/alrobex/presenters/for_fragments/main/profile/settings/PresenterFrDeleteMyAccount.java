/*
 * Offers a free trial subscription from the delete-account screen. getFreeTrialPurchase looks up
 * the trial subscription in the app config, and purchaseFreeTrial starts billing for it. The
 * result goes to the fragment: it finishes on a purchase, or hides progress on failure and shows
 * an error dialog unless the user cancelled.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.android.billingclient.api.BillingClient;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.settings.FrDeleteMyAccount;
import com.alrobex.models.InAppPurchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;

import java.util.List;

public class PresenterFrDeleteMyAccount extends PresenterBase {
    private FrDeleteMyAccount mFragment;

    public PresenterFrDeleteMyAccount(FrDeleteMyAccount fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    /**
     * Returns the product only when exactly one trial subscription is configured; zero or several
     * matches give null.
     */
    public InAppPurchase getFreeTrialPurchase() {
        List<InAppPurchase> purchases = Data.APP_CONFIG.getInAppPurchasesByTypes(this,
                Constants.PurchaseItemTypeEnum.TRIAL, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        if (purchases.size() == 1) {
            return purchases.get(0);
        }
        return null;
    }

    public void purchaseFreeTrial() {
        InAppPurchase product = getFreeTrialPurchase();

        // With no single trial product nothing happens, so the fragment gets no callback at all.
        if (product != null) {
            mBillingManager.purchaseProduct(mFragment, product, (purchase, responseCode) -> {
                if (purchase != null) {
                    mFragment.finishPurchasing(purchase, true);
                } else {
                    mFragment.hideProgress();
                    if (responseCode != BillingClient.BillingResponse.USER_CANCELED) {
                        DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
                    }
                }
            });
        }
    }
}
