/*
 * Takes the same list of interest ids as InterestIdsMutation but stores it in a field named
 * interests.
 */
package com.alrobex.graphql.request;

import java.util.List;

public class InterestsMutation extends GraphqlMutation {

    public InterestsMutation(int queryId, List<String> interestIds) {
        super(queryId, new MutationInput(interestIds));
    }

    private static class MutationInput extends Input {
        List<String> interests;

        MutationInput(List<String> interests) {
            this.interests = interests;
        }
    }
}
