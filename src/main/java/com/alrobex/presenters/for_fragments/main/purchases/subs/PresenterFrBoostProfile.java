/*
 * Runs the boost screen's billing purchases and boost use, reporting every outcome to the held
 * fragment. A completed purchase is routed to one of three fragment finish methods chosen by item
 * type and purchase type. buyBoosts sends a caller-built mutation, and useBoost sends the
 * use_boost mutation, then refreshes the shared Data.PROFILE boost count before the fragment
 * redraws.
 */
package com.alrobex.presenters.for_fragments.main.purchases.subs;

import com.android.billingclient.api.BillingClient;
import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.models.InAppPurchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;

public class PresenterFrBoostProfile extends PresenterBase {

    private FrBoostProfile mFragment;

    public PresenterFrBoostProfile(FrBoostProfile fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void purchaseProduct(InAppPurchase inAppPurchase) {
        mBillingManager.purchaseProduct(mFragment, inAppPurchase, (purchase, responseCode) -> {
            if (purchase != null) {
                // Both the item type and the purchase type are compared, so a boost subscription
                // and a one-off boost payment reach different finish methods; a pair that matches
                // none of the three branches makes no call at all.
                if (inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue())
                        && inAppPurchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue())) {
                    mFragment.finishPurchasingBoostSub(inAppPurchase, purchase);
                } else if (inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue())
                        && inAppPurchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.PAYMENT.getTypeValue())) {
                    mFragment.finishPurchasingBoostInApp(inAppPurchase, purchase, false);
                } else if (inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue())
                        && inAppPurchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue())) {
                    mFragment.finishPurchasingVip(false, purchase);
                }
            } else {
                // A null purchase means the flow did not complete, so progress is hidden in every
                // such case; the error dialog is skipped only when the billing response is
                // USER_CANCELED.
                mFragment.hideProgress();
                if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
                }
            }
        });
    }

    /**
     * The caller builds the observer, so both the request and the handling of its reply are
     * decided outside this presenter; only the analytics event is added here.
     */
    public void buyBoosts(ObserverBase observer) {
        AnalyticsUtils.sendServerRequest();
        GraphqlSingleton.mutation(observer);
    }

    public void useBoost() {
        ObserverBase observer = new ObserverBase(this, new GraphqlMutation(R.string.use_boost)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // The boost count is read back from the mutation reply rather than changed
                // locally, so the stored profile follows the server value.
                Data.PROFILE.setBoosts(graphqlData.useBoost.viewer.getProfile().getBoosts());
                mFragment.setResult(27, null);
                mFragment.updateBoosts();
                mFragment.releaseFooterButton();
                mFragment.showNextDrawerFooterBanner();
                mFragment.showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.BOOST_ACTIVATE);
            }

            @Override
            public void onError(Exception e) {
                // The footer button is released on failure too, so it is never left held after an
                // error.
                mFragment.releaseFooterButton();
            }
        };
        GraphqlSingleton.mutation(observer);
    }
}
