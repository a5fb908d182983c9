/*
 * Sends one photo id under the caller's query id; the input class is protected so subclasses can
 * reuse it.
 */
package com.alrobex.graphql.request;

public class PhotoMutation extends GraphqlMutation {

    public PhotoMutation(int queryId, String photoId) {
        super(queryId, new MutationInput(photoId));
    }

    protected static class MutationInput extends Input {
        String photoId;

        MutationInput(String photoId) {
            this.photoId = photoId;
        }
    }
}
