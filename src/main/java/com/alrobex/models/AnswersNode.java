/*
 * Holds one user's answer to a question together with the viewer's own answer to it, and passes
 * between Android components as a Parcelable. writeToParcel writes the five fields in a fixed
 * order. The private Parcel constructor reads them back in that same order, and CREATOR hands that
 * constructor to the framework.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One user's answer to a question. answer is the one-based index into question's answers. The
 * server sends questionId; question itself is looked up from the nodes by that id.
 */
public class AnswersNode implements Serializable, Parcelable {

    private String id;
    private String questionId;
    /**
     * Integer rather than int, so a missing answer stays null; writeValue and readValue carry that
     * null through a parcel, which writeInt could not.
     */
    private Integer answer;
    private Question question;
    private AnswersViewerRelated viewerRelated;

    public AnswersNode() {
    }

    /**
     * A Parcel carries no field names, so adding or moving a read here without the matching write
     * in writeToParcel shifts every later field.
     */
    private AnswersNode(Parcel in) {
        id = in.readString();
        questionId = in.readString();
        // The cast is needed because readValue returns Object; it gives back null if null was
        // written.
        answer = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null question is written as null by writeParcelable and comes back as null here, so a
        // node whose question was not yet looked up survives parceling.
        question = in.readParcelable(Question.class.getClassLoader());
        viewerRelated = in.readParcelable(AnswersViewerRelated.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionId);
        dest.writeValue(answer);
        dest.writeParcelable(question, flags);
        dest.writeParcelable(viewerRelated, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnswersNode> CREATOR = new Creator<AnswersNode>() {
        @Override
        public AnswersNode createFromParcel(Parcel in) {
            return new AnswersNode(in);
        }

        @Override
        public AnswersNode[] newArray(int size) {
            return new AnswersNode[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public Integer getAnswer() {
        return answer;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public AnswersViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    public void setViewerRelated(AnswersViewerRelated viewerRelated) {
        this.viewerRelated = viewerRelated;
    }
}
