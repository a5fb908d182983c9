/*
 * Buys the free trial subscription from a trial screen. The trial product is looked up among the
 * configured in-app purchases by trial item type and subscription purchase type, and a purchase is
 * started only when exactly one such product exists. The result goes back to the fragment, and the
 * FrFreeTrial variant is closed when the purchase fails.
 */
package com.alrobex.presenters.for_fragments.main.purchases.trial;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrial;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.models.InAppPurchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;

import java.util.List;

public class PresenterFrFreeTrial extends PresenterBase {

    private FrFreeTrialBase mFragment;

    public PresenterFrFreeTrial(FrFreeTrialBase fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public InAppPurchase getFreeTrialPurchase() {
        List<InAppPurchase> purchases = Data.APP_CONFIG.getInAppPurchasesByTypes(
                this, Constants.PurchaseItemTypeEnum.TRIAL, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        // Zero matches and several matches both give null, so an ambiguous configuration offers no
        // trial instead of picking one of them.
        return purchases.size() == 1 ? purchases.get(0) : null;
    }

    public void purchaseFreeTrial() {
        InAppPurchase purchaseTrial = getFreeTrialPurchase();
        // With no single trial product nothing happens: no purchase starts, no progress is hidden
        // and no dialog is shown.
        if (purchaseTrial != null) {
            mBillingManager.purchaseProduct(mFragment, purchaseTrial, (purchase, responseCode) -> {
                if (purchase != null) {
                    mFragment.finishPurchasing(purchase, false);
                } else {
                    mFragment.hideProgress();
                    // The free trial screen is closed when the purchase did not go through; its
                    // manager is taken first, as a closed fragment has none to show the dialog
                    FragmentManager manager = mFragment.getFragmentManager();
                    if (mFragment instanceof FrFreeTrial) {
                        mFragment.close();
                    }
                    if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                        DialogShower.showErrorPurchasingDialog(manager);
                    }
                }
            });
        }
    }
}
