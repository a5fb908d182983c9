/*
 * Sends a list of user ids plus a list of notification types; the input reuses the base user-ids
 * input and adds the types beside it.
 */
package com.alrobex.graphql.request;

import com.alrobex.constants.Constants;

import java.util.List;

public class NotificationsMutation extends GraphqlMutation {

    public NotificationsMutation(int queryId, List<String> userIds, List<Constants.NotificationType> types) {
        super(queryId, new MutationInput(userIds, types));
    }

    private static class MutationInput extends UserIdsMutationInput {
        List<Constants.NotificationType> types;

        MutationInput(List<String> userIds, List<Constants.NotificationType> types) {
            super(userIds);
            this.types = types;
        }
    }
}
