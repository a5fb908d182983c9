/*
 * Models one question with its answer texts and image URLs; after construction, only the checked
 * answer can change.
 */
package com.alrobex.models;

import java.util.List;

public class ChoicerQuestion {

    private final String mId;
    private final String mQuestion;
    private final List<String> mAnswers;
    private final List<String> mImageUrls;
    /**
     * Null until setCheckedAnswer is called.
     */
    private Integer mCheckedAnswer;


    public ChoicerQuestion(String id, String question, List<String> answers, List<String> imageUrls) {
        mId = id;
        mQuestion = question;
        mAnswers = answers;
        mImageUrls = imageUrls;
    }

    public String getId() {
        return mId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public List<String> getAnswers() {
        return mAnswers;
    }

    public List<String> getImageUrls() {
        return mImageUrls;
    }

    /**
     * Looks only at the number of image URLs: any other size, including an empty list, gives
     * false, and a null list throws.
     */
    public boolean isTwoImageVariants() {
        return mImageUrls.size() == 2;
    }

    public Integer getCheckedAnswer() {
        return mCheckedAnswer;
    }

    public void setCheckedAnswer(Integer checkedAnswer) {
        mCheckedAnswer = checkedAnswer;
    }
}
