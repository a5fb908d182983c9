/*
 * Records which verification kinds a profile has as nullable Booleans and parcels them in
 * declaration order. Each field has a getter and setter, and hasVerifications sums up four of them
 * for display decisions.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Verification implements Serializable, Parcelable {
    private Boolean phone;
    private Boolean photo;
    private Boolean instagram;
    private Boolean facebook;
    private Boolean vip;

    private Verification(Parcel in) {
        // readValue keeps null distinct from false, matching writeValue in writeToParcel; the five
        // reads must stay in the order of the writes.
        phone = (Boolean) in.readValue(Boolean.class.getClassLoader());
        photo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        instagram = (Boolean) in.readValue(Boolean.class.getClassLoader());
        facebook = (Boolean) in.readValue(Boolean.class.getClassLoader());
        vip = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<Verification> CREATOR = new Creator<Verification>() {
        @Override
        public Verification createFromParcel(Parcel in) {
            return new Verification(in);
        }

        @Override
        public Verification[] newArray(int size) {
            return new Verification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(phone);
        dest.writeValue(photo);
        dest.writeValue(instagram);
        dest.writeValue(facebook);
        dest.writeValue(vip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getPhone() {
        return phone;
    }

    public void setPhone(Boolean phone) {
        this.phone = phone;
    }

    public Boolean getPhoto() {
        return photo;
    }

    public void setPhoto(Boolean photo) {
        this.photo = photo;
    }

    public Boolean getInstagram() {
        return instagram;
    }

    public void setInstagram(Boolean instagram) {
        this.instagram = instagram;
    }

    public Boolean getFacebook() {
        return facebook;
    }

    public void setFacebook(Boolean facebook) {
        this.facebook = facebook;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    /**
     * True when at least one of phone, photo, facebook or instagram is Boolean.TRUE; null counts
     * as false, and vip is not considered.
     */
    public boolean hasVerifications() {
        return Boolean.TRUE.equals(phone) || Boolean.TRUE.equals(photo)
                || Boolean.TRUE.equals(facebook) || Boolean.TRUE.equals(instagram);
    }
}
