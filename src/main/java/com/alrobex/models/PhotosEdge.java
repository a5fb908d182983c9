/*
 * Wraps one PhotosNode as a list item that can be carried through Parcel or Java serialization,
 * and maps a display-kind code to its layout resource for a recycler adapter.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dating.justshe.R;
import com.alrobex.adapters.base.recycler.Item;

import java.io.Serializable;

public class PhotosEdge implements Serializable, Parcelable, Item {

    /**
     * Display-kind codes passed to getItemViewType.
     */
    public static final int PARTNER_PROFILE_PHOTO_ALROBEX_VIEW_TYPE = 1;
    public static final int PARTNER_PROFILE_PHOTO_JUST_SHE_VIEW_TYPE  = 2;
    public static final int CARD_PHOTO_JUST_SHE_VIEW_TYPE             = 3;
    public static final int MATCH_PHOTO_VIEW_TYPE                     = 4;

    private PhotosNode node;

    /**
     * Local-only values: transient keeps them out of Java serialization, and writeToParcel writes
     * only node, so both round trips drop them.
     */
    public transient String mUuid;
    public transient String mLocalPath;

    private PhotosEdge(Parcel in) {
        node = in.readParcelable(PhotosNode.class.getClassLoader());
    }

    public PhotosEdge() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotosEdge> CREATOR = new Creator<PhotosEdge>() {
        @Override
        public PhotosEdge createFromParcel(Parcel in) {
            return new PhotosEdge(in);
        }

        @Override
        public PhotosEdge[] newArray(int size) {
            return new PhotosEdge[size];
        }
    };

    public PhotosNode getNode() {
        return node;
    }

    public void setNode(PhotosNode node) {
        this.node = node;
    }

    /**
     * Both partner-profile codes give the same layout, and an unknown code returns 0 rather than
     * throwing.
     */
    @Override
    public int getItemViewType(int viewType) {
        switch (viewType) {
            case PARTNER_PROFILE_PHOTO_ALROBEX_VIEW_TYPE:
                return R.layout.item_partner_profile_photo;
            case PARTNER_PROFILE_PHOTO_JUST_SHE_VIEW_TYPE:
                return R.layout.item_partner_profile_photo;
            case CARD_PHOTO_JUST_SHE_VIEW_TYPE:
                return R.layout.item_card_photo;
            case MATCH_PHOTO_VIEW_TYPE:
                return R.layout.item_match_photo;
            default:
                return 0;
        }
    }
}
