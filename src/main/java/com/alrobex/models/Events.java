/*
 * Holds a list of event edges plus paging info, can be parceled or serialized, and lets new edges
 * be appended without repeating an event id.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Events implements Serializable, Parcelable {

    /**
     * Must be a mutable list for addNotEquivalentEdge to work. After unparceling it is the list
     * built by createTypedArrayList.
     */
    private List<EventsEdge> edges;
    private PageInfo pageInfo;

    public Events(){}

    /**
     * Reads the edges and then pageInfo, matching the order in writeToParcel.
     */
    private Events(Parcel in) {
        edges = in.createTypedArrayList(EventsEdge.CREATOR);
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(edges);
        dest.writeParcelable(pageInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<EventsEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<EventsEdge> edges) {
        this.edges = edges;
    }

    /**
     * Scans the list for an edge whose node id equals the new one and appends only if none
     * matches. For example, ids a and b plus a new b still leave two edges, while a new c makes
     * three. Does nothing while edges is null. The existing nodes, their ids and the new node must
     * all be non-null.
     */
    public void addNotEquivalentEdge(EventsEdge eventsEdge) {
        if (edges != null) {
            boolean isExist = false;
            for (EventsEdge edge : edges) {
                if (edge.getNode().getId().equals(eventsEdge.getNode().getId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                edges.add(eventsEdge);
            }
        }
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static final Creator<Events> CREATOR = new Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };
}
