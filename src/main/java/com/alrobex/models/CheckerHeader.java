/*
 * Pairs a header string with its list of CheckerItem entries and a selective-mode flag, all set in
 * the constructor and read back through getters.
 */
package com.alrobex.models;

import java.util.List;

public class CheckerHeader {

    private String mHeader;
    private List<CheckerItem> mItems;
    private boolean mIsSelectiveMode;

    /**
     * Selective mode stays false unless the three-argument constructor is used.
     */
    public CheckerHeader(String header, List<CheckerItem> items) {
        mHeader = header;
        mItems = items;
    }

    public CheckerHeader(String header, List<CheckerItem> items, boolean isSelectiveMode) {
        this(header, items);
        mIsSelectiveMode = isSelectiveMode;
    }

    public String getHeader() {
        return mHeader;
    }

    public List<CheckerItem> getItems() {
        return mItems;
    }

    public boolean isSelectiveMode() {
        return mIsSelectiveMode;
    }

}
