/*
 * Sends a user id and a like flag; the flag is a primitive boolean, so it always has a value and
 * cannot be null.
 */
package com.alrobex.graphql.request;

public class UserLikeMutation extends GraphqlMutation {

    public UserLikeMutation(int queryId, String id, boolean like) {
        super(queryId, new MutationInput(id, like));
    }

    private static class MutationInput extends Input {
        String userId;
        boolean like;

        MutationInput(String userId, boolean like) {
            this.userId = userId;
            this.like = like;
        }
    }
}
