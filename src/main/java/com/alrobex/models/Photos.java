/*
 * Holds one page of a user's photos: the edge list, a total count, paging info, and a local flag
 * that records whether a gift was already sent from the gallery. It can be carried through Parcel
 * or Java serialization. Helper methods pick the main photo, collect the photo ids and filter the
 * private photos.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Photos implements Serializable, Parcelable {

    private List<PhotosEdge> edges;
    private Integer totalCount;
    private PageInfo pageInfo;
    /**
     * Starts false; the getter unboxes it, so the field must never be set to null.
     */
    private Boolean isGiftAlreadySentFromGallery = false;

    public Photos() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the boxed values keep null through
     * readValue.
     */
    private Photos(Parcel in) {
        edges = in.createTypedArrayList(PhotosEdge.CREATOR);
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
        isGiftAlreadySentFromGallery = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(edges);
        dest.writeValue(totalCount);
        dest.writeParcelable(pageInfo, flags);
        dest.writeValue(isGiftAlreadySentFromGallery);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photos> CREATOR = new Creator<Photos>() {
        @Override
        public Photos createFromParcel(Parcel in) {
            return new Photos(in);
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };

    /**
     * Returns the first edge whose node is marked main, and treats a null main flag as not main.
     * With none marked it falls back to the first edge, and it returns null when the list is empty
     * or missing. For example, [A(main=null), B(main=true)] gives B, and [A(false), B(false)]
     * gives A.
     */
    public PhotosEdge getMainPhotosEdge() {
        if (edges != null) {
            for (PhotosEdge photosEdge : edges) {
                PhotosNode node = photosEdge.getNode();
                if (node.getMain() != null && node.getMain()) {
                    return photosEdge;
                }
            }
            return edges.isEmpty() ? null : edges.get(0);
        } else {
            return null;
        }
    }

    public List<PhotosEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<PhotosEdge> edges) {
        this.edges = edges;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Collects node ids in edge order; edges must be non-null.
     */
    public List<String> getExcludeIds() {
        List<String> excludeIds = new ArrayList<>();
        for (PhotosEdge node : edges) {
            excludeIds.add(node.getNode().getId());
        }
        return excludeIds;
    }

    public boolean isGiftAlreadySentFromGallery() {
        return isGiftAlreadySentFromGallery;
    }

    public void setGiftAlreadySentFromGallery(boolean giftSendingOnce) {
        this.isGiftAlreadySentFromGallery = giftSendingOnce;
    }

    /**
     * Boolean.TRUE.equals treats a null private flag as not private; edges must be non-null.
     */
    public List<PhotosEdge> getPrivatePhotosEdges() {
        List<PhotosEdge> privatePhotosEdges = new ArrayList<>();
        for (PhotosEdge photosEdge : edges) {
            if (Boolean.TRUE.equals(photosEdge.getNode().getPrivate())) {
                privatePhotosEdges.add(photosEdge);
            }
        }
        return privatePhotosEdges;
    }

}
