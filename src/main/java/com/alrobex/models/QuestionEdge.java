/*
 * Wraps one QuestionNode so it can travel in a Parcel, with writeToParcel and the private
 * constructor moving the node through writeParcelable and readParcelable.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QuestionEdge implements Serializable, Parcelable {

    private QuestionNode node;

    /**
     * Private, so outside code gets instances only through CREATOR; nothing else in this class
     * assigns node.
     */
    private QuestionEdge(Parcel in) {
        node = in.readParcelable(QuestionNode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuestionEdge> CREATOR = new Parcelable.Creator<QuestionEdge>() {
        @Override
        public QuestionEdge createFromParcel(Parcel in) {
            return new QuestionEdge(in);
        }

        @Override
        public QuestionEdge[] newArray(int size) {
            return new QuestionEdge[size];
        }
    };

    public QuestionNode getQuestionNode() {
        return node;
    }
}
