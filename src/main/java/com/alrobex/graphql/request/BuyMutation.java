/*
 * Builds the purchase mutation for two payment routes: a Play Billing Purchase, or a Stripe charge
 * for an in-app product. Both constructors feed the same input class, and each fills only its own
 * fields and leaves the rest null.
 */
package com.alrobex.graphql.request;

import com.android.billingclient.api.Purchase;
import com.alrobex.constants.Constants;
import com.alrobex.models.InAppPurchase;

public class BuyMutation extends GraphqlMutation {

    /**
     * Play route: the token, SKU and order id come straight from the Purchase, while gateway and
     * stripeCharge stay null.
     */
    public BuyMutation(int queryId, Purchase purchase) {
        super(queryId, new MutationInput(purchase.getPurchaseToken(), purchase.getSku(), purchase.getOrderId()));
    }

    /**
     * Stripe route: the product id is the in-app id, the gateway is the STRIPE constant's value,
     * and the three Stripe values travel in a nested charge object; purchaseToken and orderId stay
     * null.
     */
    public BuyMutation(int queryId, InAppPurchase inAppPurchase, String paymentMethodId, String paymentIntentSecret, String pendingSetupSecret) {
        super(queryId, new MutationInput(
                inAppPurchase.getInAppId(),
                Constants.PaymentGateway.STRIPE.getValue(),
                new MutationInput.StripeCharge(paymentMethodId, paymentIntentSecret, pendingSetupSecret)
        ));
    }

    private static class MutationInput extends Input{
        String purchaseToken;
        String productId;
        String gateway;
        String orderId;
        StripeCharge stripeCharge;

        MutationInput(String purchaseToken, String productId, String orderId) {
            this.purchaseToken = purchaseToken;
            this.productId = productId;
            this.orderId = orderId;
        }

        MutationInput(String productId, String paymentGateway, StripeCharge stripeCharge) {
            this.productId = productId;
            this.gateway = paymentGateway;
            this.stripeCharge = stripeCharge;

        }
        private static class StripeCharge {
            String paymentMethod;
            String paymentIntentSecret;
            String pendingSetupSecret;

            StripeCharge(String paymentMethod, String paymentIntentSecret, String pendingSetupSecret) {
                this.paymentMethod = paymentMethod;
                this.paymentIntentSecret = paymentIntentSecret;
                this.pendingSetupSecret = pendingSetupSecret;
            }
        }
    }

}
