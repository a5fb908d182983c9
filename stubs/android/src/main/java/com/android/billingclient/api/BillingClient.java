// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which no
// registry serves: the members the app calls, answered by a store that takes no payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A billing client whose store lists every product asked for and sells nothing: it connects,
 * answers product details with prices made from each SKU's text, reports no owned purchases, and
 * every purchase flow ends with ITEM_UNAVAILABLE and no purchase. Listeners are called on the main
 * thread, after the call that started the work has returned.
 * <p>
 * Only tests may make it take payment, through {@link #setTestStorePaid(boolean, String...)}.
 */
public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * The older name of the response codes; the same value as in BillingResponseCode.
     */
    public static final class BillingResponse {
        public static final int USER_CANCELED = BillingResponseCode.USER_CANCELED;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final String CURRENCY = "USD";

    private static boolean sTestStorePaid;
    private static final List<Purchase> sOwnedPurchases = new ArrayList<>();
    private static int sPurchaseCounter;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * TEST HOOK: for tests only; nothing in the app may call it. With paid true, every purchase
     * flow ends OK with a purchase of its product, which stays owned until consumed, and the given
     * subscription SKUs are owned from now on. With paid false the store is unpaid again and every
     * owned purchase is forgotten.
     */
    public static void setTestStorePaid(boolean paid, String... ownedSubscriptionSkus) {
        synchronized (sOwnedPurchases) {
            sTestStorePaid = paid;
            sOwnedPurchases.clear();
            if (paid) {
                for (String sku : ownedSubscriptionSkus) {
                    sOwnedPurchases.add(newPurchase(sku, SkuType.SUBS));
                }
            }
        }
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener);

    public static final class Builder {

        private PurchasesUpdatedListener mListener;

        /**
         * This store keeps nothing on the device, so the context is not needed.
         */
        private Builder(Context context) {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new StoreBillingClient(mListener);
        }
    }

    private static Purchase newPurchase(String sku, String skuType) {
        sPurchaseCounter++;
        String orderId = String.format("GPA.0000-0000-0000-%05d", sPurchaseCounter);
        String purchaseToken = "purchase-token-" + sPurchaseCounter + "-" + sku;
        return new Purchase(sku, skuType, orderId, purchaseToken);
    }

    /**
     * A whole number of currency units from 1 to 50, plus 0.99, taken from the SKU's text, so a
     * product keeps its price from run to run.
     */
    private static long priceAmountMicros(String sku) {
        long units = 1 + Math.floorMod(sku.hashCode(), 50);
        return units * 1_000_000L + 990_000L;
    }

    private static final class StoreBillingClient extends BillingClient {

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener mPurchasesUpdatedListener;
        private boolean mReady;

        StoreBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
            mPurchasesUpdatedListener = purchasesUpdatedListener;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            mReady = true;
            mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
        }

        @Override
        public void endConnection() {
            mReady = false;
        }

        @Override
        public boolean isReady() {
            return mReady;
        }

        /**
         * Every SKU asked for is listed. Subscriptions come with an introductory price of half the
         * price; one-time products have none. None has a free trial.
         */
        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            if (!mReady) {
                mMainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
                return;
            }
            final List<SkuDetails> skuDetailsList = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                long price = priceAmountMicros(sku);
                long introductoryPrice = SkuType.SUBS.equals(params.getSkuType()) ? price / 2 / 10_000L * 10_000L : 0;
                skuDetailsList.add(new SkuDetails(sku, params.getSkuType(), CURRENCY, price, "", introductoryPrice));
            }
            mMainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), skuDetailsList));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!mReady) {
                return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
            }
            List<Purchase> purchases = new ArrayList<>();
            synchronized (sOwnedPurchases) {
                for (Purchase purchase : sOwnedPurchases) {
                    if (purchase.getSkuType().equals(skuType)) {
                        purchases.add(purchase);
                    }
                }
            }
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
        }

        /**
         * The result says whether the flow started; how it ended goes to the purchases listener.
         * The unpaid store ends it with ITEM_UNAVAILABLE and no purchase.
         */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!mReady) {
                return notifyPurchasesUpdated(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
            SkuDetails skuDetails = params.getSkuDetails();
            if (skuDetails == null) {
                return notifyPurchasesUpdated(BillingResponseCode.DEVELOPER_ERROR, null);
            }
            synchronized (sOwnedPurchases) {
                if (sTestStorePaid) {
                    Purchase purchase = newPurchase(skuDetails.getSku(), skuDetails.getType());
                    sOwnedPurchases.add(purchase);
                    notifyPurchasesUpdated(BillingResponseCode.OK, Collections.singletonList(purchase));
                } else {
                    notifyPurchasesUpdated(BillingResponseCode.ITEM_UNAVAILABLE, null);
                }
            }
            return new BillingResult(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams consumeParams, final ConsumeResponseListener listener) {
            final String purchaseToken = consumeParams.getPurchaseToken();
            int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (sOwnedPurchases) {
                for (Purchase purchase : sOwnedPurchases) {
                    if (purchase.getPurchaseToken().equals(purchaseToken)) {
                        sOwnedPurchases.remove(purchase);
                        responseCode = BillingResponseCode.OK;
                        break;
                    }
                }
            }
            final BillingResult result = new BillingResult(responseCode);
            mMainHandler.post(() -> listener.onConsumeResponse(result, purchaseToken));
        }

        private BillingResult notifyPurchasesUpdated(int responseCode, final List<Purchase> purchases) {
            final BillingResult result = new BillingResult(responseCode);
            mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(result, purchases));
            return result;
        }
    }
}
