/*
 * Gathers data items across pages, starting from an empty list and empty paging so that merging
 * can begin at once.
 */
package com.alrobex.models;

import java.util.ArrayList;
import java.util.List;

public class FacebookResponse {
    public List<FacebookData> data;
    public FacebookPaging paging;

    public FacebookResponse() {
        this.data = new ArrayList<>();
        this.paging = new FacebookPaging();
    }

    /**
     * Takes the newer page's paging and appends all of its items with no duplicate check.
     */
    public void addNewMedia(FacebookResponse newFacebookResponse) {
        paging = newFacebookResponse.paging;
        data.addAll(newFacebookResponse.data);
    }
}
