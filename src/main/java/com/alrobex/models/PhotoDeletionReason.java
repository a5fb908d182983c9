package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Present on the profile only when a moderator removed the user's photos; callers test it for
 * null and read nothing from it, so it carries no fields and parcels nothing.
 */
public class PhotoDeletionReason implements Serializable, Parcelable {

    public PhotoDeletionReason() {
    }

    private PhotoDeletionReason(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoDeletionReason> CREATOR = new Creator<PhotoDeletionReason>() {
        @Override
        public PhotoDeletionReason createFromParcel(Parcel in) {
            return new PhotoDeletionReason(in);
        }

        @Override
        public PhotoDeletionReason[] newArray(int size) {
            return new PhotoDeletionReason[size];
        }
    };
}
