/*
 * Describes a selectable photo as a path string plus flags for main photo, completed request, and
 * Instagram or Facebook origin, and can travel through a Parcel. cutMatching removes from one
 * collection every entry whose path already appears in another.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Iterator;

public class PhotoPath implements Parcelable {

    public static final Creator<PhotoPath> CREATOR = new Creator<PhotoPath>() {
        @Override
        public PhotoPath createFromParcel(Parcel in) {
            return new PhotoPath(in);
        }

        @Override
        public PhotoPath[] newArray(int size) {
            return new PhotoPath[size];
        }
    };
    /**
     * Only mPath is set at construction; every flag starts false.
     */
    private String mPath;
    private boolean mIsMain;
    private boolean mIsRequestComplete;
    private boolean mIsInstagramPhoto;
    private boolean mIsFacebookPhoto;

    public PhotoPath(String path) {
        mPath = path;
    }

    /**
     * Reads the four flags as bytes in the order writeToParcel writes them.
     */
    private PhotoPath(Parcel in) {
        mPath = in.readString();
        mIsMain = in.readByte() != 0;
        mIsRequestComplete = in.readByte() != 0;
        mIsInstagramPhoto = in.readByte() != 0;
        mIsFacebookPhoto = in.readByte() != 0;
    }

    /**
     * For each filtered entry, scans selectedPaths and removes every element with an equal path,
     * duplicates included, while filteredPath itself stays untouched. For example, filtered {a}
     * and selected {a, b, a} leave selected as {b}. Paths in filteredPath must be non-null, and
     * selectedPaths' iterator must support remove.
     */
    public static void cutMatching(Collection<PhotoPath> filteredPath, Collection<PhotoPath> selectedPaths) {
        for (PhotoPath filtered : filteredPath) {
            String alreadySelected = filtered.getPath();
            Iterator<PhotoPath> iterator = selectedPaths.iterator();
            while (iterator.hasNext()) {
                if (alreadySelected.equals(iterator.next().getPath())) {
                    iterator.remove();
                }
            }
        }
    }

    public String getPath() {
        return mPath;
    }

    public boolean isMain() {
        return mIsMain;
    }

    /**
     * Only sets the flag; nothing here clears it again.
     */
    public void setMain() {
        mIsMain = true;
    }

    public boolean isRequestComplete() {
        return mIsRequestComplete;
    }

    public void setRequestComplete(boolean isRequestComplete) {
        this.mIsRequestComplete = isRequestComplete;
    }

    public boolean isInstagramPhoto() {
        return mIsInstagramPhoto;
    }

    public void setInstagramPhoto(boolean isInstagramPhoto) {
        this.mIsInstagramPhoto = isInstagramPhoto;
    }

    public boolean isFacebookPhoto() {
        return mIsFacebookPhoto;
    }

    public void setFacebookPhoto(boolean isFacebookPhoto) {
        this.mIsFacebookPhoto = isFacebookPhoto;
    }

    /**
     * Writes each flag as one byte, 1 for true and 0 for false, in the constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeByte((byte) (mIsMain ? 1 : 0));
        dest.writeByte((byte) (mIsRequestComplete ? 1 : 0));
        dest.writeByte((byte) (mIsInstagramPhoto ? 1 : 0));
        dest.writeByte((byte) (mIsFacebookPhoto ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shows only the path and the main flag.
     */
    @Override
    public String toString() {
        return "PhotoPath{" +
                "mPath='" + mPath + '\'' +
                ", mIsMain=" + mIsMain +
                '}';
    }
}
