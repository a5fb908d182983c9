package com.alrobex.graphql.response;

/**
 * One server error. message is the text for the user; key names the error for the code (for
 * example "access.token" or "reg.email"), and ObserverBase picks its handling by it.
 */
public class Error {
    public String message;
    public String key;

    public String getMessage() {
        return message;
    }
}
