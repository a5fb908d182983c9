/*
 * Holds one report reason: its id, display text, a nullable priority and a nullable checked flag.
 * It moves through serialization or parcels in the order id, value, priority, checked. id and
 * priority have getters only, while value and checked can be changed after the object is built.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A reason for reporting a user, from the app config. checked is the local selection state of
 * the report screen; null counts as unchecked.
 */
public class UserReason implements Serializable, Parcelable {

    private String id;
    private String value;
    /**
     * Boxed, so an absent priority is null rather than 0; unboxing a null priority into an int
     * throws NullPointerException.
     */
    private Integer priority;
    /**
     * Parceled along with the other fields, so a selection survives when the reason is passed in a
     * parcel.
     */
    private Boolean checked;

    public UserReason() {
    }

    private UserReason(Parcel in) {
        id = in.readString();
        value = in.readString();
        // writeValue and readValue keep nulls, so an unset priority or checked stays null after a
        // round trip.
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        checked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
        dest.writeValue(priority);
        dest.writeValue(checked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserReason> CREATOR = new Creator<UserReason>() {
        @Override
        public UserReason createFromParcel(Parcel in) {
            return new UserReason(in);
        }

        @Override
        public UserReason[] newArray(int size) {
            return new UserReason[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * May return null; Boolean.TRUE.equals(getChecked()) treats null as unchecked without
     * unboxing.
     */
    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
