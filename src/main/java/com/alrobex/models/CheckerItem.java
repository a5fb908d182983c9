package com.alrobex.models;

/**
 * One option of a CollapsibleChecker: the value id and its label.
 */
public class CheckerItem {

    private String mId;
    private String mItem;
    private boolean mIsChecked;

    public CheckerItem(String id, String item) {
        mId = id;
        mItem = item;
    }

    public String getId() {
        return mId;
    }

    public String getItem() {
        return mItem;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }
}
