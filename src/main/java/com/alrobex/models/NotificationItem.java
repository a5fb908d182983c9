/*
 * Holds one unread count as a plain public int that callers read and change directly, and parcels
 * it as a single int.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Unread counter of one notification kind. Callers change unreadCount in place.
 */
public class NotificationItem implements Serializable, Parcelable {

    public int unreadCount;

    public NotificationItem() {
    }

    private NotificationItem(Parcel in) {
        // As an int the count cannot be null; it starts at 0 and round-trips unchanged through
        // writeInt and readInt.
        unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unreadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
