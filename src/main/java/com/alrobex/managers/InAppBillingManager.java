/*
 * Wraps the Play Billing client: it connects, loads product details for subscriptions and then
 * one-time products, checks owned purchases and launches purchase flows.
 * startBillingClientConnection ends any earlier client, builds a new one and, on successful setup,
 * chains querySkuDetails (SUBS, then INAPP), which publishes the results to Data.PURCHASE_DETAILS
 * and mSkuDetailsList and reports to an OnBillingConnectionListener. checkProducts and
 * purchaseProduct reconnect and call themselves again when the client is not ready or details are
 * not loaded. A purchase flow stores fragment, product and listener through setFields; the
 * client's update listener reads them, reports the matching purchase, consumes paid boosts and
 * clears the fields.
 */
package com.alrobex.managers;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InAppBillingManager {

    public static final String CONTENT_TYPE_INAPP = "ITEM_TYPE_INAPP";
    public static final String CONTENT_TYPE_SUBS = "ITEM_TYPE_SUBS";

    private Fragment mFragment;
    private OnBillingQueryListener mOnBillingQueryListener;
    /**
     * Null until both SUBS and INAPP queries succeed; purchaseProduct takes null as the signal to
     * reconnect and load details first.
     */
    private List<SkuDetails> mSkuDetailsList;
    private InAppPurchase mInAppPurchase;
    /**
     * Replaced on every connection start; the previous client's connection is ended first.
     */
    private BillingClient mBillingClient;
    /**
     * True only between setFields and resetFields; purchase updates outside that window go to
     * analytics and are otherwise ignored.
     */
    private boolean mIsFieldsSet;

    public interface OnBillingQueryListener {
        /**
         * purchase is null when nothing matched or the call failed; responseCode is a billing
         * response code, or -1 after a service disconnect.
         */
        void onBillingQueryFinished(Purchase purchase, int responseCode);
    }

    public interface OnBillingConnectionListener {
        void onPurchaseDetailsReceived();
        void onBillingFailed(int responseCode);
    }

    /**
     * isInitialEntry only adds the extra "initial" analytics events. When setup ends with any code
     * other than OK, only analytics are sent and the listener gets no callback.
     */
    public void startBillingClientConnection(final OnBillingConnectionListener onBillingConnectionListener, final boolean isInitialEntry) {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }

        // Building a fresh client each time re-registers the purchase listener on the client
        // actually in use.
        buildBillingClient();
        // Important: establish a connection to Google Play to query product details
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (isInitialEntry) {
                    AnalyticsUtils.sendBillingInitialConnected(billingResult.getResponseCode());
                }
                AnalyticsUtils.sendBillingConnected(billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Starts the chained query with fresh empty accumulator lists; querySkuDetails
                    // itself moves on to INAPP after SUBS.
                    querySkuDetails(BillingClient.SkuType.SUBS, new ArrayList<>(), new ArrayList<>(), onBillingConnectionListener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (isInitialEntry) {
                    AnalyticsUtils.sendBillingInitialDisconnected();
                }
                AnalyticsUtils.sendBillingDisconnected();
                if (onBillingConnectionListener != null) {
                    // -1 marks a disconnect, as opposed to a response code from the library.
                    onBillingConnectionListener.onBillingFailed(-1);
                }
            }
        });
    }

    private void buildBillingClient() {
        mBillingClient = BillingClient.newBuilder(App.getContext())
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    AnalyticsUtils.sendPurchasesUpdated(billingResult.getResponseCode());
                    // Only purchases started by purchaseProduct are handled here. The first
                    // purchase whose SKU equals the pending product's id is reported, otherwise
                    // null with the response code, so a cancelled flow gives (null,
                    // USER_CANCELED).
                    if (mIsFieldsSet) {
                        int responseCode = billingResult.getResponseCode();
                        Purchase purchase = null;
                        if (responseCode == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                            for (Purchase p : list) {
                                if (p.getSku().equals(mInAppPurchase.getInAppId())) {
                                    purchase = p;
                                    break;
                                }
                            }
                        }
                        // finishPurchasing also clears the fields, so a later update with no new
                        // flow is ignored.
                        finishPurchasing(purchase, responseCode);
                    }
                })
                .build();
    }

    // ---
    // Query available subscriptions from the Google Play Billing Library

    private void querySkuDetails(String skuType, List<PurchaseDetails> purchaseDetailsTempList,
                                 List<SkuDetails> skuDetailsTempList, OnBillingConnectionListener onBillingConnectionListener) {
        // SUBS maps to SUBSCRIPTION in the config and any other type to PAYMENT; the config's
        // in-app ids become the SKU list to query.
        final List<InAppPurchase> inAppPurchasesByType = Data.APP_CONFIG.getInAppPurchasesByType((skuType.equals(BillingClient.SkuType.SUBS)) ?
                Constants.PurchaseTypeEnum.SUBSCRIPTION : Constants.PurchaseTypeEnum.PAYMENT);
        List<String> skuProductIds = new ArrayList<>(inAppPurchasesByType.size());
        for (InAppPurchase inAppPurchase : inAppPurchasesByType) {
            skuProductIds.add(inAppPurchase.getInAppId());
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuProductIds)
                .setType(skuType);
        // The callback runs asynchronously and recurses once: SUBS results are added to the temp
        // lists, then INAPP is queried with the same lists, and only after INAPP succeeds are both
        // published. Example: 3 subscriptions and 2 products give 5 PurchaseDetails and an
        // mSkuDetailsList of size 5.
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            // Process the result
            AnalyticsUtils.sendSkuDetailsResponse(billingResult.getResponseCode());
            int responseCode = billingResult.getResponseCode();
            // An empty result is handled like an error: onBillingFailed receives the response code
            // even when that code is OK.
            if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    PurchaseDetails purchaseDetails = new PurchaseDetails();
                    purchaseDetails.setProductId(skuDetails.getSku());
                    purchaseDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                    // The tag is the device's default locale at query time, not one reported by
                    // the store.
                    purchaseDetails.setLanguageTag(Locale.getDefault().toLanguageTag());
                    purchaseDetails.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
                    purchaseDetails.setFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
                    purchaseDetails.setIntroductoryPriceAmountMicros(skuDetails.getIntroductoryPriceAmountMicros());

                    purchaseDetailsTempList.add(purchaseDetails);
                }

                skuDetailsTempList.addAll(skuDetailsList);
                if (skuType.equals(BillingClient.SkuType.SUBS)) {
                    querySkuDetails(BillingClient.SkuType.INAPP, purchaseDetailsTempList, skuDetailsTempList, onBillingConnectionListener);
                } else {
                    // Published only after both types load, so a failure at either step leaves the
                    // earlier values in place.
                    Data.PURCHASE_DETAILS = purchaseDetailsTempList;
                    mSkuDetailsList = skuDetailsTempList;
                    AnalyticsUtils.sendPurchaseDetailsReceived(skuDetailsTempList.size());

                    if (onBillingConnectionListener != null) {
                        onBillingConnectionListener.onPurchaseDetailsReceived();
                    }
                }
            } else {
                if (onBillingConnectionListener != null) {
                    onBillingConnectionListener.onBillingFailed(responseCode);
                }
            }
        });
    }

    /**
     * Merges owned subscriptions and one-time purchases, subscriptions first, and reports the
     * first one that the config recognises.
     */
    public void checkProducts(Fragment fragment, OnBillingQueryListener onBillingQueryListener) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            AnalyticsUtils.sendCheckProductsBillingClientIsReady();
            Purchase purchase = null;
            List<Purchase> purchasesList = new ArrayList<>();

            Purchase.PurchasesResult purchasesResultSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchasesSubs = purchasesResultSubs.getPurchasesList();
            if (purchasesSubs != null && !purchasesSubs.isEmpty()) {
                purchasesList.addAll(purchasesSubs);
            }

            Purchase.PurchasesResult purchasesResultInApp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchasesInApp = purchasesResultInApp.getPurchasesList();
            if (purchasesInApp != null && !purchasesInApp.isEmpty()) {
                purchasesList.addAll(purchasesInApp);
            }

            final int responseCodeSubs = purchasesResultSubs.getBillingResult().getResponseCode();
            final int responseCodeInAPp = purchasesResultInApp.getBillingResult().getResponseCode();
            // Effective code: the SUBS code unless that is OK, then the INAPP code. SUBS=OK with
            // INAPP=ERROR gives ERROR; SUBS=ERROR with INAPP=OK gives SUBS's ERROR.
            int responseCode = responseCodeSubs;

            if (responseCodeSubs != BillingClient.BillingResponseCode.OK || responseCodeInAPp != BillingClient.BillingResponseCode.OK) {
                if (responseCodeSubs == BillingClient.BillingResponseCode.OK) {
                    responseCode = responseCodeInAPp;
                }
            }

            if (responseCode == BillingClient.BillingResponseCode.OK && !purchasesList.isEmpty()) {
                for (Purchase p : purchasesList) {
                    if (isPurchaseSuitable(p)) {
                        purchase = p;
                        break;
                    }
                }
            }

            // The listener is called only while the fragment is attached, so results for a
            // detached fragment are dropped.
            if (fragment.isAdded()) {
                onBillingQueryListener.onBillingQueryFinished(purchase, responseCode);
            }
        } else {
            AnalyticsUtils.sendCheckProductsBillingClientIsNotReady();
            // After a successful reconnect the details are loaded and the client is ready, so the
            // retry takes the first branch.
            startBillingClientConnection(new OnBillingConnectionListener() {
                @Override
                public void onPurchaseDetailsReceived() {
                    checkProducts(fragment, onBillingQueryListener);
                }

                @Override
                public void onBillingFailed(int responseCode) {
                    if (fragment.isAdded()) {
                        onBillingQueryListener.onBillingQueryFinished(null, responseCode);
                    }
                }
            }, false);
        }
    }

    /**
     * Rebuilds the candidate list from the config on every call: default and trial subscriptions,
     * the lifetime purchase and discount purchases, matched by SKU.
     */
    private boolean isPurchaseSuitable(Purchase purchase) {
        final List<InAppPurchase> subscriptions = Data.APP_CONFIG.getInAppPurchasesByTypes(null, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        final List<InAppPurchase> trials = Data.APP_CONFIG.getInAppPurchasesByTypes(null, Constants.PurchaseItemTypeEnum.TRIAL, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        final InAppPurchase lifetimeSubscription = Data.APP_CONFIG.getLifetimePurchase();
        final List<InAppPurchase> subscriptionsDiscount = Data.APP_CONFIG.getDiscountPurchases();

        List<InAppPurchase> inAppPurchaseList = new ArrayList<>();
        inAppPurchaseList.addAll(subscriptions);
        inAppPurchaseList.addAll(trials);
        inAppPurchaseList.add(lifetimeSubscription);
        inAppPurchaseList.addAll(subscriptionsDiscount);

        for (InAppPurchase inAppPurchase : inAppPurchaseList) {
            if (inAppPurchase.getInAppId().equals(purchase.getSku())) {
                return true;
            }
        }

        return false;
    }

    // ---
    // Launch Billing Flow from UI

    public void purchaseProduct(Fragment fragment, InAppPurchase inAppPurchase, OnBillingQueryListener onBillingQueryListener) {
        // A non-null details list means querySkuDetails finished for both types during some
        // connection.
        if (mSkuDetailsList != null) {
            AnalyticsUtils.sendPurchaseProductSkuDetailsListIsNotNull(inAppPurchase);
            // Fields must be set before launching, because the update listener uses them to match
            // and report the result.
            setFields(fragment, inAppPurchase, onBillingQueryListener);
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(getCurrentSkuDetails())
                    .build();
            mBillingClient.launchBillingFlow(mFragment.getActivity(), billingFlowParams);
        } else {
            AnalyticsUtils.sendPurchaseProductSkuDetailsListIsNull(inAppPurchase);
            startBillingClientConnection(new OnBillingConnectionListener() {
                @Override
                public void onPurchaseDetailsReceived() {
                    purchaseProduct(fragment, inAppPurchase, onBillingQueryListener);
                }

                @Override
                public void onBillingFailed(int responseCode) {
                    if (fragment.isAdded()) {
                        onBillingQueryListener.onBillingQueryFinished(null, responseCode);
                    }
                }
            }, false);
        }
    }

    /**
     * Linear search by the pending product's id; returns null when no loaded details match.
     */
    private SkuDetails getCurrentSkuDetails() {
        for (SkuDetails skuDetails : mSkuDetailsList) {
            if (skuDetails.getSku().equals(mInAppPurchase.getInAppId())) {
                return skuDetails;
            }
        }
        return null;
    }

    private void finishPurchasing(Purchase purchase, int responseCode) {
        // The listener is notified first, and the boost is consumed and the fields reset even when
        // the fragment is gone.
        if (mFragment.isAdded()) {
            mOnBillingQueryListener.onBillingQueryFinished(purchase, responseCode);
        }
        if (purchase != null) {
            // Only items of type BOOST bought as PAYMENT are consumed, which lets them be bought
            // again; subscriptions and other products stay owned.
            if (mInAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue()) && mInAppPurchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.PAYMENT.getTypeValue())) {
                consumePurchase(purchase);
            }
        }
        resetFields();
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The callback does nothing with the consume result.
        mBillingClient.consumeAsync(consumeParams, (s, s1) -> {

        });
    }

    /**
     * Opens the window in which the purchase update listener acts.
     */
    private void setFields(Fragment fragment, InAppPurchase inAppPurchase, OnBillingQueryListener onBillingQueryListener) {
        mFragment = fragment;
        mInAppPurchase = inAppPurchase;
        mOnBillingQueryListener = onBillingQueryListener;
        mIsFieldsSet = true;
    }

    /**
     * Closes the window; after this, purchase updates are only logged to analytics.
     */
    private void resetFields() {
        mFragment = null;
        mInAppPurchase = null;
        mOnBillingQueryListener = null;
        mIsFieldsSet = false;
    }
}
