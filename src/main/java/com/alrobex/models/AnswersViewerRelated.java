/*
 * Wraps the viewer's own answer so it can be parceled inside AnswersNode, storing its one field in
 * a single parcel slot through writeValue and readValue.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The viewer's own answer to the same question; null or 0 means the viewer has not answered.
 */
public class AnswersViewerRelated implements Serializable, Parcelable {

    private Integer answer;

    public AnswersViewerRelated() {
    }

    private AnswersViewerRelated(Parcel in) {
        // readValue returns exactly what writeValue stored, null included; the cast is needed
        // because it returns Object.
        answer = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(answer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnswersViewerRelated> CREATOR = new Creator<AnswersViewerRelated>() {
        @Override
        public AnswersViewerRelated createFromParcel(Parcel in) {
            return new AnswersViewerRelated(in);
        }

        @Override
        public AnswersViewerRelated[] newArray(int size) {
            return new AnswersViewerRelated[size];
        }
    };

    public Integer getAnswer() {
        return answer;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }
}
