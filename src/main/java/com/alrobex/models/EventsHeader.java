package com.alrobex.models;

/**
 * Section header row of the events list; name is the location the section covers.
 */
public class EventsHeader {

    private String mName;

    public EventsHeader(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
