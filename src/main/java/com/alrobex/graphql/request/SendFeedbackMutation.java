/*
 * Sends a feedback reason id and a message under the fixed send_feedback query id, with no user id
 * attached.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class SendFeedbackMutation extends GraphqlMutation {

    public SendFeedbackMutation(String reasonId, String message) {
        super(R.string.send_feedback, new MutationInput(reasonId, message));
    }

    private static class MutationInput extends Input {
        String reasonId;
        String message;

        public MutationInput(String reasonId, String message) {
            this.reasonId = reasonId;
            this.message = message;
        }
    }
}
