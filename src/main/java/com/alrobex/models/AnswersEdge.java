/*
 * Wraps one answer node with its cursor string so it can travel as a Parcelable or be serialized.
 * The parcel constructor reads the node and then the cursor, the same order writeToParcel uses.
 * CREATOR rebuilds edges for typed parcel lists such as the one Answers reads and writes.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AnswersEdge implements Serializable, Parcelable {

    public static final Creator<AnswersEdge> CREATOR = new Creator<AnswersEdge>() {
        @Override
        public AnswersEdge createFromParcel(Parcel in) {
            return new AnswersEdge(in);
        }

        @Override
        public AnswersEdge[] newArray(int size) {
            return new AnswersEdge[size];
        }
    };
    private AnswersNode node;
    private String cursor;

    public AnswersEdge() {
    }

    /**
     * The order must match writeToParcel, and node comes back null if null was written.
     */
    private AnswersEdge(Parcel in) {
        node = in.readParcelable(AnswersNode.class.getClassLoader());
        cursor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
        dest.writeString(cursor);
    }

    public AnswersNode getNode() {
        return node;
    }

    public void setNode(AnswersNode node) {
        this.node = node;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
