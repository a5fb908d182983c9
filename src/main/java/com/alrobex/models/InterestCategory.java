/*
 * Names an interest category by id and title and can travel as Serializable or Parcelable. The
 * only constructor is the private one that reads a parcel, which CREATOR calls, and the fields
 * have getters only.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An interest category from the app config; interests point to it by categoryId.
 */
public class InterestCategory implements Serializable, Parcelable {

    private String id;
    private String title;

    /**
     * Reads id and then title, the order in which writeToParcel writes them.
     */
    private InterestCategory(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterestCategory> CREATOR = new Creator<InterestCategory>() {
        @Override
        public InterestCategory createFromParcel(Parcel in) {
            return new InterestCategory(in);
        }

        @Override
        public InterestCategory[] newArray(int size) {
            return new InterestCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
