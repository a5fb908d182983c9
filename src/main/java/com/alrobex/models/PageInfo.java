/*
 * Records whether more pages follow or precede the loaded one, lets callers change those flags
 * through the setters, and is rebuilt from a parcel by CREATOR through the private constructor.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Paging flags of a GraphQL connection. readValue/writeValue keep a null flag null.
 */
public class PageInfo implements Serializable, Parcelable {

    /**
     * A null here is not the same as false: unboxing the result of getHasNextPage() straight into
     * a boolean throws a NullPointerException when no flag was set.
     */
    private Boolean hasNextPage;
    private Boolean hasPreviousPage;

    public PageInfo() {
    }

    private PageInfo(Parcel in) {
        // Reads hasNextPage before hasPreviousPage, matching the write order; swapping the two
        // reads would exchange the flags.
        hasNextPage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasPreviousPage = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(hasNextPage);
        dest.writeValue(hasPreviousPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    public Boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(Boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public Boolean getHasPreviousPage() {
        return hasPreviousPage;
    }

    public void setHasPreviousPage(Boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }
}
