/*
 * Read-only form of a question with the same four fields as Question, and with the same parcel
 * layout: id, question, answers, images. It has getters but no setters and no public constructor,
 * so in the code here an instance comes only from the parcel CREATOR.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A question as the questions connection sends it. Read-only: callers copy it into a Question.
 */
public class QuestionNode implements Serializable, Parcelable {

    private String id;
    private String question;
    private List<String> answers;
    private List<String> images;

    /**
     * The only constructor, and it is private; it reads the fields in writeToParcel order, and a
     * null list comes back as null.
     */
    private QuestionNode(Parcel in) {
        id = in.readString();
        question = in.readString();
        answers = in.createStringArrayList();
        images = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeStringList(answers);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionNode> CREATOR = new Creator<QuestionNode>() {
        @Override
        public QuestionNode createFromParcel(Parcel in) {
            return new QuestionNode(in);
        }

        @Override
        public QuestionNode[] newArray(int size) {
            return new QuestionNode[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * The list is returned as stored, so callers that copy it share the same list object.
     */
    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getImages() {
        return images;
    }
}
