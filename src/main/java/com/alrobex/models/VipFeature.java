/*
 * Holds the text of one feature entry, five strings that can only be set by restoring from a
 * Parcel or by serialization, since no setters exist. The Parcel constructor reads them in the
 * order writeToParcel writes them; writeString and readString carry null strings through, so any
 * field may be null afterwards.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VipFeature implements Serializable, Parcelable {
    private String type;
    private String kind;
    private String title;
    private String description;
    private String spentDescription;

    /**
     * Field order here must mirror writeToParcel; a swap would hand, say, the title to the
     * description.
     */
    private VipFeature(Parcel in) {
        type = in.readString();
        kind = in.readString();
        title = in.readString();
        description = in.readString();
        spentDescription = in.readString();
    }

    public static final Creator<VipFeature> CREATOR = new Creator<VipFeature>() {
        @Override
        public VipFeature createFromParcel(Parcel in) {
            return new VipFeature(in);
        }

        @Override
        public VipFeature[] newArray(int size) {
            return new VipFeature[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSpentDescription() {
        return spentDescription;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five strings in declaration order, the order the Parcel constructor expects.
        dest.writeString(type);
        dest.writeString(kind);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(spentDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
