/*
 * Holds two nullable values, a viewDt integer and an interested flag, and carries them across
 * Android Parcels or Java serialization. The private Parcel constructor reads them back in the
 * same order that writeToParcel writes them.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventsViewerRelated implements Serializable, Parcelable {
    private Integer viewDt;
    private Boolean interested;

    public EventsViewerRelated() {
    }

    /**
     * Reads viewDt first and then interested, matching writeToParcel; readValue gives back a null
     * boxed value as null.
     */
    private EventsViewerRelated(Parcel in) {
        viewDt = (Integer) in.readValue(Integer.class.getClassLoader());
        interested = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(viewDt);
        dest.writeValue(interested);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getViewDt() {
        return viewDt;
    }

    public void setViewDt(Integer viewDt) {
        this.viewDt = viewDt;
    }

    /**
     * Stores whole seconds from a millisecond count by integer division, e.g. 1700999 ms becomes
     * 1700; any remainder under 1000 ms is dropped.
     */
    public void setViewDtInMillis(long viewDt) {
        this.viewDt = (int) (viewDt / 1000);
    }

    public Boolean getInterested() {
        return interested;
    }

    public void setInterested(Boolean interested) {
        this.interested = interested;
    }


    public static final Creator<EventsViewerRelated> CREATOR = new Creator<EventsViewerRelated>() {
        @Override
        public EventsViewerRelated createFromParcel(Parcel in) {
            return new EventsViewerRelated(in);
        }

        @Override
        public EventsViewerRelated[] newArray(int size) {
            return new EventsViewerRelated[size];
        }
    };
}
