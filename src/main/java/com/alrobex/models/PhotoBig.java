/*
 * Holds the URL of a photo's full-size image and can travel as Serializable or Parcelable; the one
 * string goes into a single parcel slot, and setUrl lets callers replace it.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Full-size image of a photo node (JSON key "photo_big" in PhotosNode).
 */
public class PhotoBig implements Serializable, Parcelable {

    private String url;

    public PhotoBig() {
    }

    private PhotoBig(Parcel in) {
        // readString returns null when a null URL was written, so a node without a big image keeps
        // a null url.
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

    public static final Creator<PhotoBig> CREATOR = new Creator<PhotoBig>() {
        @Override
        public PhotoBig createFromParcel(Parcel in) {
            return new PhotoBig(in);
        }

        @Override
        public PhotoBig[] newArray(int size) {
            return new PhotoBig[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
