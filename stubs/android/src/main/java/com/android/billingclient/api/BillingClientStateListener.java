// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which no
// registry serves: the members the app calls, answered by a store that takes no payment.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
