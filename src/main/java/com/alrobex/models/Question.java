/*
 * Mutable model of a question: an id, the question text, a list of answer strings and a list of
 * image strings, which moves through Java serialization or Android parcels. The private parcel
 * constructor reads the four fields in the same order writeToParcel writes them (id, question,
 * answers, images). A parcel carries no field names, so the two methods must always change
 * together.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A question from the nodes list. It is Parcelable because AnswersNode parcels the question it
 * holds.
 */
public class Question implements Serializable, Parcelable {

    private String id;
    private String question;
    private List<String> answers;
    private List<String> images;

    /**
     * Leaves every field null until the setters fill it.
     */
    public Question() {
    }

    private Question(Parcel in) {
        id = in.readString();
        question = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a missing
        // list stays null after the round trip instead of becoming empty.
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

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Returns the stored list itself, so a change a caller makes to it changes this question.
     */
    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
