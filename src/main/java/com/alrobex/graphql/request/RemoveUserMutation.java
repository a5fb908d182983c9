/*
 * Sends the given reason as the only input of the fixed remove_user mutation; the caller cannot
 * choose another query id.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class RemoveUserMutation extends GraphqlMutation {

    public RemoveUserMutation(String reason) {
        super(R.string.remove_user, new MutationInput(reason));
    }

    private static class MutationInput extends Input {
        String reason;

        public MutationInput(String reason) {
            this.reason = reason;
        }
    }
}
