/*
 * Pairs an email and a password in one input, for whichever mutation the caller's query id names.
 */
package com.alrobex.graphql.request;

public class EmailPasswordMutation extends GraphqlMutation {

    public EmailPasswordMutation(int queryId, String email, String password) {
        super(queryId, new MutationInput(email, password));
    }

    private static class MutationInput extends Input {
        String email;
        String password;

        public MutationInput(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }
}
