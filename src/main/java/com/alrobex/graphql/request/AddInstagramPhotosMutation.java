/*
 * Wraps a single data string in an input object and hands it to the base mutation, together with
 * the query id the caller passes.
 */
package com.alrobex.graphql.request;

public class AddInstagramPhotosMutation extends GraphqlMutation {

    public AddInstagramPhotosMutation(int queryId, String data) {
        super(queryId, new MutationInput(data));
    }

    protected static class MutationInput extends Input {
        String data;

        MutationInput(String data) {
            this.data = data;
        }
    }
}
