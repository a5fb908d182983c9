/*
 * Gathers image items across pages. Each merge takes the newest pagination, drops items that are
 * not images and adds only ids not already held.
 */
package com.alrobex.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstagramResponse {

    public List<InstagramData> data;
    public InstagramPagination pagination;

    public InstagramResponse() {
        this.data = new ArrayList<>();
        this.pagination = new InstagramPagination();
    }

    /**
     * Removes entries whose type is not "image" from the incoming list itself, then returns how
     * many remain, including those skipped as duplicates. E.g. 5 items with 2 videos and 1 known
     * id add 2 and return 3.
     */
    public int addNewMedia(InstagramResponse newInstagramResponse) {
        pagination = newInstagramResponse.pagination;
        List<InstagramData> newInstagramData = newInstagramResponse.data;
        Iterator<InstagramData> instagramDataIterator = newInstagramData.iterator();
        while (instagramDataIterator.hasNext()) {
            if (!instagramDataIterator.next().type.equals("image")) instagramDataIterator.remove();
        }
        addNotSame(newInstagramData);
        return newInstagramData.size();
    }

    /**
     * Each accepted item is added to data before the next check, so an id repeated within one
     * batch is also kept only once.
     */
    private void addNotSame(List<InstagramData> newInstagramData) {
        for (InstagramData instagramData : newInstagramData) {
            if (!hasSame(instagramData.id)) {
                data.add(instagramData);
            }
        }
    }

    /**
     * Scans the held items one by one, so a merge costs held times incoming comparisons.
     */
    private boolean hasSame(String id) {
        for (InstagramData data : data) {
            if (data.id.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
