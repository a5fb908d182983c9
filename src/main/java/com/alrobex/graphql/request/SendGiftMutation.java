/*
 * Sends a gift to a user under the fixed send_gift query id, extending the base single-user input
 * with the gift id.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class SendGiftMutation extends GraphqlMutation {

    public SendGiftMutation(String userId, String giftId) {
        super(R.string.send_gift, new MutationInput(userId, giftId));
    }

    private static class MutationInput extends UserIdMutationInput {
        String giftId;

        public MutationInput(String userId, String giftId) {
            super(userId);
            this.giftId = giftId;
        }
    }
}
