/*
 * Builds the send-message mutation from a recipient id, message text and type, always against the
 * fixed send_message query id.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class AddMessageMutation extends GraphqlMutation {

    public AddMessageMutation(String userId, String message, String type) {
        super(R.string.send_message, new MutationInput(new ChatInput(userId, message, type), userId));
    }

    /**
     * Extends the base Variables through its no-argument constructor, so input stays unset and the
     * chat input and id sit beside it; the recipient id appears both here and inside the chat
     * input.
     */
    private static class MutationInput extends Variables {
        Input chat;
        String id;

        public MutationInput(Input chat, String id) {
            this.chat = chat;
            this.id = id;
        }
    }

    private static class ChatInput extends Input {
        String userId;
        String message;
        String type;

        public ChatInput(String userId, String message, String type) {
            this.userId = userId;
            this.message = message;
            this.type = type;
        }
    }
}
