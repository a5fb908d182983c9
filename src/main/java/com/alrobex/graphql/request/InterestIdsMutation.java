/*
 * Sends a list of interest ids in the field interestIds, under the query id the caller chooses.
 */
package com.alrobex.graphql.request;

import java.util.List;

public class InterestIdsMutation extends GraphqlMutation {

    public InterestIdsMutation(int queryId, List<String> interestIds) {
        super(queryId, new MutationInput(interestIds));
    }

    private static class MutationInput extends Input {
        List<String> interestIds;

        MutationInput(List<String> interestIds) {
            this.interestIds = interestIds;
        }
    }
}
