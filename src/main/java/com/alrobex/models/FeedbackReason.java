/*
 * Holds five nullable values (id, priority, text, visible flag and type) that are exposed only
 * through getters and passed on as a Parcelable or Serializable. Its one constructor is private
 * and reads a Parcel, so within this code new instances come from CREATOR. writeToParcel and that
 * constructor must keep the same field order.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FeedbackReason implements Serializable, Parcelable {

    private String id;
    private Integer priority;
    private String text;
    private Boolean visible;
    private String type;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeValue(this.priority);
        dest.writeString(this.text);
        dest.writeValue(this.visible);
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedbackReason> CREATOR = new Creator<FeedbackReason>() {
        @Override
        public FeedbackReason createFromParcel(Parcel source) {
            return new FeedbackReason(source);
        }

        @Override
        public FeedbackReason[] newArray(int size) {
            return new FeedbackReason[size];
        }
    };

    /**
     * Reads fields in exactly the writeToParcel order; strings use readString, while boxed numbers
     * and flags use readValue so that nulls survive.
     */
    private FeedbackReason(Parcel in) {
        this.id = in.readString();
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.text = in.readString();
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.type = in.readString();
    }

    public String getId() {
        return id;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getText() {
        return text;
    }

    public Boolean getVisible() {
        return visible;
    }

    public String getType() {
        return type;
    }
}
