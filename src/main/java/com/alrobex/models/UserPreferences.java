/*
 * Holds six optional on/off preferences as nullable Booleans, so null is kept apart from an
 * explicit false. It extends Input and carries a public no-argument constructor for building an
 * instance directly, besides a private one that restores it from a Parcel. Across a Parcel each
 * preference travels as one byte in a tri-state code, and the six bytes are written and read in
 * the same fixed order.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.graphql.request.Input;

import java.io.Serializable;

public class UserPreferences extends Input implements Serializable, Parcelable {
    public Boolean emailNotifications;
    public Boolean pushNotifications;
    public Boolean addUserToFavAfterEvent;
    public Boolean receiveQuickReplay;
    public Boolean receiveFlirtBomb;
    public Boolean connectWithPossibleMatches;

    /**
     * Leaves every preference null until the caller assigns it.
     */
    public UserPreferences() {}

    /**
     * Decodes each byte: 0 becomes null, 1 becomes true, and any other value becomes false.
     * Example: a byte of 2 yields false, a byte of 0 yields null.
     */
    private UserPreferences(Parcel in) {
        byte tmpEmailNotifications = in.readByte();
        emailNotifications = tmpEmailNotifications == 0 ? null : tmpEmailNotifications == 1;
        byte tmpPushNotifications = in.readByte();
        pushNotifications = tmpPushNotifications == 0 ? null : tmpPushNotifications == 1;
        byte tmpAddUserToFavAfterEvent = in.readByte();
        addUserToFavAfterEvent = tmpAddUserToFavAfterEvent == 0 ? null : tmpAddUserToFavAfterEvent == 1;
        byte tmpReceiveQuickReplay = in.readByte();
        receiveQuickReplay = tmpReceiveQuickReplay == 0 ? null : tmpReceiveQuickReplay == 1;
        byte tmpReceiveFlirtBomb = in.readByte();
        receiveFlirtBomb = tmpReceiveFlirtBomb == 0 ? null : tmpReceiveFlirtBomb == 1;
        byte tmpConnectWithPossibleMatches = in.readByte();
        connectWithPossibleMatches = tmpConnectWithPossibleMatches == 0 ? null : tmpConnectWithPossibleMatches == 1;
    }

    public static final Creator<UserPreferences> CREATOR = new Creator<UserPreferences>() {
        @Override
        public UserPreferences createFromParcel(Parcel in) {
            return new UserPreferences(in);
        }

        @Override
        public UserPreferences[] newArray(int size) {
            return new UserPreferences[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes null as 0, true as 1 and false as 2, one byte per field in declaration order,
        // which the Parcel constructor reads back in the same order.
        dest.writeByte((byte) (emailNotifications == null ? 0 : emailNotifications ? 1 : 2));
        dest.writeByte((byte) (pushNotifications == null ? 0 : pushNotifications ? 1 : 2));
        dest.writeByte((byte) (addUserToFavAfterEvent == null ? 0 : addUserToFavAfterEvent ? 1 : 2));
        dest.writeByte((byte) (receiveQuickReplay == null ? 0 : receiveQuickReplay ? 1 : 2));
        dest.writeByte((byte) (receiveFlirtBomb == null ? 0 : receiveFlirtBomb ? 1 : 2));
        dest.writeByte((byte) (connectWithPossibleMatches == null ? 0 : connectWithPossibleMatches ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
