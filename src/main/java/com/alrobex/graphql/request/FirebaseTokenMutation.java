/*
 * Sends a device token together with an installation id under the caller's query id; the input
 * class is protected, so subclasses can reuse it.
 */
package com.alrobex.graphql.request;

public class FirebaseTokenMutation extends GraphqlMutation {

    public FirebaseTokenMutation(int queryId, String deviceToken, String installationId) {
        super(queryId, new MutationInput(deviceToken, installationId));
    }

    protected static class MutationInput extends Input {
        String deviceToken;
        String installationId;

        public MutationInput(String deviceToken, String installationId) {
            this.deviceToken = deviceToken;
            this.installationId = installationId;
        }
    }
}
