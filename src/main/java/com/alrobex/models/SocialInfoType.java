/*
 * Describes one selectable option: an id used for lookups, a display value, an alias, the scopes
 * it belongs to and its smart replies, plus a checked flag that holds UI selection state. As an
 * Item it supplies a single layout for list adapters. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dating.justshe.R;
import com.alrobex.adapters.base.recycler.Item;

import java.io.Serializable;
import java.util.List;

public class SocialInfoType implements Serializable, Parcelable, Item {
    private String id;
    private String value;
    private String alias;
    private List<String> scope;
    private List<String> smartReplies;

    /**
     * Selection state; it is parcelled along with the data fields, so it survives a parcel
     * round-trip.
     */
    private boolean checked;

    private SocialInfoType(Parcel in) {
        id = in.readString();
        value = in.readString();
        alias = in.readString();
        scope = in.createStringArrayList();
        smartReplies = in.createStringArrayList();
        // writeToParcel always boxes a primitive boolean, so the value read back is never null
        // when both sides come from this class.
        checked = (boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<SocialInfoType> CREATOR = new Creator<SocialInfoType>() {
        @Override
        public SocialInfoType createFromParcel(Parcel in) {
            return new SocialInfoType(in);
        }

        @Override
        public SocialInfoType[] newArray(int size) {
            return new SocialInfoType[size];
        }
    };

    @Override
    public int getItemViewType(int viewType) {
        return R.layout.item_social_info_type;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Package-private so SocialInfoMeta's lookups and scope filter can read alias, scope and smart
     * replies.
     */
    String getAlias() {
        return alias;
    }

    List<String> getScope() {
        return scope;
    }

    List<String> getSmartReplies() {
        return smartReplies;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
        dest.writeString(alias);
        dest.writeStringList(scope);
        dest.writeStringList(smartReplies);
        dest.writeValue(checked);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
