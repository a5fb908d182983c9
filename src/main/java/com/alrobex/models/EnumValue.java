package com.alrobex.models;

import java.io.Serializable;

/**
 * An id with its display value (online statuses, zodiac signs).
 */
public class EnumValue implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
