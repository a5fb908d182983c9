/*
 * Counts how many gifts with one string id a user has, and moves through Java serialization or
 * parcels with the id written before the count.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How many gifts of one kind (id is the gift id) a user has received.
 */
public class UserGift implements Serializable, Parcelable {

    private String id;
    /**
     * A primitive int, so it starts at 0 and never holds null, unlike the boxed fields in the
     * other models.
     */
    private int count;

    public UserGift() {
    }

    private UserGift(Parcel in) {
        id = in.readString();
        // readInt matches writeInt in writeToParcel; the count is read right after the id.
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserGift> CREATOR = new Creator<UserGift>() {
        @Override
        public UserGift createFromParcel(Parcel in) {
            return new UserGift(in);
        }

        @Override
        public UserGift[] newArray(int size) {
            return new UserGift[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds one in place. Java int arithmetic wraps past Integer.MAX_VALUE to Integer.MIN_VALUE,
     * and no bound is checked here.
     */
    public void incrementCount() {
        count++;
    }
}
