// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which no
// registry serves: the members the app calls, answered by a store that takes no payment.
package com.android.billingclient.api;

/**
 * The store's listing of one product. Prices are in micros of the currency (4.99 is 4990000).
 */
public class SkuDetails {

    private final String mSku;
    private final String mType;
    private final String mPriceCurrencyCode;
    private final long mPriceAmountMicros;
    private final String mFreeTrialPeriod;
    private final long mIntroductoryPriceAmountMicros;

    SkuDetails(String sku, String type, String priceCurrencyCode, long priceAmountMicros,
               String freeTrialPeriod, long introductoryPriceAmountMicros) {
        mSku = sku;
        mType = type;
        mPriceCurrencyCode = priceCurrencyCode;
        mPriceAmountMicros = priceAmountMicros;
        mFreeTrialPeriod = freeTrialPeriod;
        mIntroductoryPriceAmountMicros = introductoryPriceAmountMicros;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    /**
     * An ISO 8601 period such as "P3D", or "" when the product has no free trial.
     */
    public String getFreeTrialPeriod() {
        return mFreeTrialPeriod;
    }

    /**
     * 0 when the product has no introductory price.
     */
    public long getIntroductoryPriceAmountMicros() {
        return mIntroductoryPriceAmountMicros;
    }
}
