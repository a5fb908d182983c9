package com.alrobex.models;

/**
 * Layout of the payment pages, parsed from a remote-config JSON string. type is one of the
 * Constants.TypeLocalPageType values; each denominator divides a product's price into the price
 * per period shown on the page.
 */
public class TypePaymentPages {
    public String type;
    public boolean showTotalPrice;
    public float denominator1month;
    public float denominator3months;
    public float denominator6months;
    public float denominator12months;
    public float denominator1boost;
    public float denominator5boosts;
    public float denominator10boosts;
    public float denominatorTrial;
}
