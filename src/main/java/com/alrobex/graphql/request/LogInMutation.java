/*
 * Bundles an email, a password and a custom token into one login input for the caller's query id.
 */
package com.alrobex.graphql.request;

public class LogInMutation extends GraphqlMutation {

    public LogInMutation(int queryId, String email, String password, String customToken) {
        super(queryId, new MutationInput(email, password, customToken));
    }

    private static class MutationInput extends Input {
        String email;
        String password;
        String token;
        /**
         * Set to true for every login input, whatever the constructor receives.
         */
        Boolean selfDeletedErrorKey = true;

        public MutationInput(String email, String password, String token) {
            this.email = email;
            this.password = password;
            this.token = token;
        }
    }
}
