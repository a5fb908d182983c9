package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo picked from the gallery, Facebook or Instagram, with its selection state. Two photos
 * are equal when their paths are, so a list can find or remove a photo rebuilt from the same
 * path.
 */
public class Photo implements Parcelable {

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    private String mPath;
    private boolean mIsSelected;

    public Photo(String path) {
        mPath = path;
    }

    private Photo(Parcel in) {
        mPath = in.readString();
        mIsSelected = in.readByte() != 0;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public void toggle() {
        mIsSelected = !mIsSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo photo = (Photo) o;
        return mPath != null ? mPath.equals(photo.mPath) : photo.mPath == null;
    }

    @Override
    public int hashCode() {
        return mPath != null ? mPath.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
