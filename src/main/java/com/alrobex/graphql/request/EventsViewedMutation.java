/*
 * Sends a list of event ids in one input under the caller's query id; the list reference is stored
 * as given.
 */
package com.alrobex.graphql.request;

import java.util.List;

public class EventsViewedMutation extends GraphqlMutation {

    public EventsViewedMutation(int queryId, List<String> eventIds) {
        super(queryId, new MutationInput(eventIds));
    }
    private static class MutationInput extends Input {
        List<String> eventIds;

        MutationInput(List<String> eventIds) {
            this.eventIds = eventIds;
        }
    }

}
