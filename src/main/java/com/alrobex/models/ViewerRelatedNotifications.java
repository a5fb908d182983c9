/*
 * Groups three NotificationItem values and carries them across a Parcel in a fixed order:
 * photoLike, profileVisit, favorite. Each field is written with writeParcelable, which records the
 * concrete class so readParcelable can rebuild it through the supplied class loader, and a null
 * field is written and read back as null.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ViewerRelatedNotifications implements Serializable, Parcelable {
    public NotificationItem photoLike;
    public NotificationItem profileVisit;
    public NotificationItem favorite;

    private ViewerRelatedNotifications(Parcel in) {
        // The class loader is needed because the stream names the concrete class to instantiate;
        // reads must follow the write order.
        photoLike = in.readParcelable(NotificationItem.class.getClassLoader());
        profileVisit = in.readParcelable(NotificationItem.class.getClassLoader());
        favorite = in.readParcelable(NotificationItem.class.getClassLoader());
    }

    public static final Creator<ViewerRelatedNotifications> CREATOR = new Creator<ViewerRelatedNotifications>() {
        @Override
        public ViewerRelatedNotifications createFromParcel(Parcel in) {
            return new ViewerRelatedNotifications(in);
        }

        @Override
        public ViewerRelatedNotifications[] newArray(int size) {
            return new ViewerRelatedNotifications[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the incoming flags through, so each nested item is written under the same flags
        // as its container.
        dest.writeParcelable(photoLike, flags);
        dest.writeParcelable(profileVisit, flags);
        dest.writeParcelable(favorite, flags);
    }
}
