/*
 * Pairs a context ad sequence fixed at construction with a URL that stays null until setUrl is
 * called.
 */
package com.alrobex.models;

import com.alrobex.constants.Constants;

public class Promotion {

    private Constants.ContextAdSequence mContextAdSequence;
    private String mUrl;

    public Promotion(Constants.ContextAdSequence contextAdSequence) {
        mContextAdSequence = contextAdSequence;
    }

    public Constants.ContextAdSequence getContextAdSequence() {
        return mContextAdSequence;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
