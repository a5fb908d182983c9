/*
 * Holds the details of one purchasable item (id, prices, purchase and item types, savings percent,
 * duration and price level), read through getters after Gson or a Parcel fills it. Three fields
 * use @SerializedName, so their JSON keys price, viewPrice and viewPriceText differ from the Java
 * names. The Parcel constructor and writeToParcel share one field order that must not drift.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InAppPurchase implements Serializable, Parcelable {

    private String inAppId;
    /**
     * The JSON key price fills totalPrice, so renaming the field does not change which key is
     * parsed.
     */
    @SerializedName("price")
    private Double totalPrice;
    private String purchaseType;
    private String type;
    private Integer percentSave;
    private Integer durationValue;
    private String durationText;
    @SerializedName("viewPrice")
    private Double periodPrice;
    /**
     * The viewPriceText value lands in period, which getPeriod returns.
     */
    @SerializedName("viewPriceText")
    private String period;
    private Integer priceLevel;
    private Double offerPrice;

    public InAppPurchase() {
    }

    /**
     * Reads the eleven fields in writeToParcel order; Double and Integer values go through
     * readValue so that nulls are kept.
     */
    private InAppPurchase(Parcel in) {
        inAppId = in.readString();
        totalPrice = (Double) in.readValue(Double.class.getClassLoader());
        purchaseType = in.readString();
        type = in.readString();
        percentSave = (Integer) in.readValue(Integer.class.getClassLoader());
        durationValue = (Integer) in.readValue(Integer.class.getClassLoader());
        durationText = in.readString();
        periodPrice = (Double) in.readValue(Double.class.getClassLoader());
        period = in.readString();
        priceLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        offerPrice = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inAppId);
        dest.writeValue(totalPrice);
        dest.writeString(purchaseType);
        dest.writeString(type);
        dest.writeValue(percentSave);
        dest.writeValue(durationValue);
        dest.writeString(durationText);
        dest.writeValue(periodPrice);
        dest.writeString(period);
        dest.writeValue(priceLevel);
        dest.writeValue(offerPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InAppPurchase> CREATOR = new Creator<InAppPurchase>() {
        @Override
        public InAppPurchase createFromParcel(Parcel in) {
            return new InAppPurchase(in);
        }

        @Override
        public InAppPurchase[] newArray(int size) {
            return new InAppPurchase[size];
        }
    };

    public String getInAppId() {
        return inAppId;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getType() {
        return type;
    }

    public Integer getPercentSave() {
        return percentSave;
    }

    public Integer getDurationValue() {
        return durationValue;
    }

    public String getDurationText() {
        return durationText;
    }

    public Double getPeriodPrice() {
        return periodPrice;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Formats percentSave with String.valueOf, e.g. 25 gives "25"; a null percentSave goes to
     * String.valueOf(Object) and gives the text "null".
     */
    public String getPercentText() {
        return String.valueOf(percentSave);
    }

    /**
     * Package-private, so the price level can be read only from com.alrobex.models.
     */
    Integer getPriceLevel() {
        return priceLevel;
    }

    public Double getOfferPrice() {
        return offerPrice;
    }
}
