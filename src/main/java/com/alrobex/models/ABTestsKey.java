package com.alrobex.models;

import java.io.Serializable;

/**
 * Maps a remote-config value (id) to the value the app uses for it.
 */
public class ABTestsKey implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
