/*
 * Holds the URL of a photo's small image and parcels it as one string; unlike PhotoBig it has no
 * setter, so its url stays as deserialization or the parcel left it.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Small image of a photo node (JSON key "photo_preview" in PhotosNode).
 */
public class PhotoPreview implements Serializable, Parcelable {

    private String url;

    public PhotoPreview() {
    }

    private PhotoPreview(Parcel in) {
        // A null url written by writeString comes back here as null.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoPreview> CREATOR = new Creator<PhotoPreview>() {
        @Override
        public PhotoPreview createFromParcel(Parcel in) {
            return new PhotoPreview(in);
        }

        @Override
        public PhotoPreview[] newArray(int size) {
            return new PhotoPreview[size];
        }
    };

    public String getUrl() {
        return url;
    }
}
