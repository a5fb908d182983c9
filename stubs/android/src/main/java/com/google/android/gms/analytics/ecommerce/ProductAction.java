// Stand-in for Google Analytics v4's ecommerce ProductAction: the transaction fields of a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mFields = new HashMap<>();

    public ProductAction(String action) {
        mFields.put("&pa", action);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mFields.put("&tr", Double.toString(revenue));
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        mFields.put("&ti", transactionId);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(mFields);
    }
}
