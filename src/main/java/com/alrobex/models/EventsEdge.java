/*
 * Wraps a single EventsNode so it can be parceled or serialized as one element of the Events edge
 * list.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventsEdge implements Serializable, Parcelable {

    /**
     * Null until set, and Events.addNotEquivalentEdge reads it without a null check.
     */
    private EventsNode node;

    public EventsEdge(){}

    /**
     * Reads the node with EventsNode's class loader. writeToParcel uses writeParcelable, so a null
     * node comes back as null.
     */
    private EventsEdge(Parcel in) {
        node = in.readParcelable(EventsNode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EventsNode getNode() {
        return node;
    }

    public void setNode(EventsNode node) {
        this.node = node;
    }

    public static final Creator<EventsEdge> CREATOR = new Creator<EventsEdge>() {
        @Override
        public EventsEdge createFromParcel(Parcel in) {
            return new EventsEdge(in);
        }

        @Override
        public EventsEdge[] newArray(int size) {
            return new EventsEdge[size];
        }
    };
}
