/*
 * Message query variables: the user id goes into the inherited input field, with an after cursor
 * beside it.
 */
package com.alrobex.graphql.request;

public class UserMessagesVariables extends GraphqlQuery.Variables {
    private String after;

    public UserMessagesVariables(String userId, String after) {
        super(userId);
        this.after = after;
    }
}
