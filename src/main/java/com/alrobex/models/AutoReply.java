package com.alrobex.models;

import java.io.Serializable;

/**
 * A ready-made reply from the app config; the profile stores the chosen one by id.
 */
public class AutoReply implements Serializable {

    public String id;
    public String message;
}
