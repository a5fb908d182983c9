/*
 * Sends a single event id as the input, under the query id the caller passes.
 */
package com.alrobex.graphql.request;

public class EventInterestingMutation extends GraphqlMutation {

    public EventInterestingMutation(int queryId, String eventId) {
        super(queryId, new MutationInput(eventId));
    }

    private static class MutationInput extends Input {
        String eventId;

        MutationInput(String eventId) {
            this.eventId = eventId;
        }
    }
}
