/*
 * Holds one nullable flag, whether the viewer liked a photo, and carries it through Java
 * serialization or Android parcels. The parcel constructor reads back the single value that
 * writeToParcel writes.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Whether the viewer liked this photo. Getter and setter share the boxed type, so Kotlin can use
 * liked as a property.
 */
public class PhotosViewerRelated implements Serializable, Parcelable {

    /**
     * Boxed, so a value that was never set stays null. writeValue and readValue keep null apart
     * from false across a parcel round trip.
     */
    private Boolean liked;

    public PhotosViewerRelated() {
    }

    private PhotosViewerRelated(Parcel in) {
        // readValue returns the Boolean or the null that writeValue stored, so the cast never
        // turns null into false.
        liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(liked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotosViewerRelated> CREATOR = new Creator<PhotosViewerRelated>() {
        @Override
        public PhotosViewerRelated createFromParcel(Parcel in) {
            return new PhotosViewerRelated(in);
        }

        @Override
        public PhotosViewerRelated[] newArray(int size) {
            return new PhotosViewerRelated[size];
        }
    };

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }
}
