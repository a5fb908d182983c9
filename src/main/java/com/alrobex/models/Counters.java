/*
 * Holds a set of new-item counts that can be parceled, serialized and merged from newer data.
 * setFromSocketResponse and copy both merge field by field: each non-null incoming value is taken,
 * and where the incoming value is null the current one is kept, so a partial update never clears a
 * count. Both merges touch the same eight counts. blockedUsersCount and hiddenUsersCount are left
 * alone by either merge.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.socket.SocketMessage;

import java.io.Serializable;

public class Counters implements Serializable, Parcelable {

    public Integer newMessagesCount;
    public Integer newDailyMatchesCount;
    public Integer newNotificationsCount;
    public Integer newPhotoLikesCount;
    public Integer newEventsCount;
    public Integer newFavAddCount;
    /**
     * Unlike the other counts it is private and has no accessor; inside this class it is read and
     * written only by the parcel methods and the two merges.
     */
    private Integer newWinksCount;
    public Integer newGuestsCount;
    public Integer blockedUsersCount;
    public Integer hiddenUsersCount;

    /**
     * Reads the ten counts with readValue in exactly the order writeToParcel writes them, so a
     * null count survives the round trip as null.
     */
    private Counters(Parcel in) {
        newMessagesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newDailyMatchesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newNotificationsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newPhotoLikesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newEventsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newFavAddCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newWinksCount = (Integer) in.readValue(Integer.class.getClassLoader());
        newGuestsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        blockedUsersCount = (Integer) in.readValue(Integer.class.getClassLoader());
        hiddenUsersCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its type, which lets a null Integer be written and read
        // back.
        dest.writeValue(newMessagesCount);
        dest.writeValue(newDailyMatchesCount);
        dest.writeValue(newNotificationsCount);
        dest.writeValue(newPhotoLikesCount);
        dest.writeValue(newEventsCount);
        dest.writeValue(newFavAddCount);
        dest.writeValue(newWinksCount);
        dest.writeValue(newGuestsCount);
        dest.writeValue(blockedUsersCount);
        dest.writeValue(hiddenUsersCount);
    }

    /**
     * Applies only the counts the message carries. For example, current messages 3 and guests 5,
     * merged with a message holding messages 7 and guests null, leaves messages 7 and guests 5.
     */
    public void setFromSocketResponse(SocketMessage socketMessage){
        this.newMessagesCount = socketMessage.newMessagesCount != null ?
                socketMessage.newMessagesCount : newMessagesCount;
        this.newDailyMatchesCount = socketMessage.newDailyMatchesCount != null ?
                socketMessage.newDailyMatchesCount : newDailyMatchesCount;
        this.newNotificationsCount = socketMessage.newNotificationsCount != null ?
                socketMessage.newNotificationsCount : newNotificationsCount;
        this.newPhotoLikesCount = socketMessage.newPhotoLikesCount != null ?
                socketMessage.newPhotoLikesCount : newPhotoLikesCount;
        this.newEventsCount = socketMessage.newEventsCount != null ?
                socketMessage.newEventsCount : newEventsCount;
        this.newFavAddCount = socketMessage.newFavAddCount != null ?
                socketMessage.newFavAddCount : newFavAddCount;
        this.newWinksCount = socketMessage.newWinksCount != null ?
                socketMessage.newWinksCount : newWinksCount;
        this.newGuestsCount = socketMessage.newGuestsCount != null ?
                socketMessage.newGuestsCount : newGuestsCount;
    }

    /**
     * Uses the same rule as setFromSocketResponse, where a null incoming value keeps the current
     * one, but reads from another Counters. Passing null throws, and copying from itself changes
     * nothing.
     */
    public void copy(Counters counters){
        this.newMessagesCount = counters.newMessagesCount != null ?
                counters.newMessagesCount : this.newMessagesCount;
        this.newDailyMatchesCount = counters.newDailyMatchesCount != null ?
                counters.newDailyMatchesCount : this.newDailyMatchesCount;
        this.newNotificationsCount = counters.newNotificationsCount != null ?
                counters.newNotificationsCount : this.newNotificationsCount;
        this.newPhotoLikesCount = counters.newPhotoLikesCount != null ?
                counters.newPhotoLikesCount : this.newPhotoLikesCount;
        this.newEventsCount = counters.newEventsCount != null ?
                counters.newEventsCount : this.newEventsCount;
        this.newFavAddCount = counters.newFavAddCount != null ?
                counters.newFavAddCount : this.newFavAddCount;
        this.newWinksCount = counters.newWinksCount != null ?
                counters.newWinksCount : this.newWinksCount;
        this.newGuestsCount = counters.newGuestsCount != null ?
                counters.newGuestsCount : this.newGuestsCount;
    }


    /**
     * Required by Parcelable; it rebuilds instances through the private Parcel constructor, the
     * only constructor the class declares.
     */
    public static final Creator<Counters> CREATOR = new Creator<Counters>() {
        @Override
        public Counters createFromParcel(Parcel in) {
            return new Counters(in);
        }

        @Override
        public Counters[] newArray(int size) {
            return new Counters[size];
        }
    };
}
