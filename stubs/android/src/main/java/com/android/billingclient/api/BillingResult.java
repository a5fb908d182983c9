// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which no
// registry serves: the members the app calls, answered by a store that takes no payment.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: one of BillingClient.BillingResponseCode.
 */
public final class BillingResult {

    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
