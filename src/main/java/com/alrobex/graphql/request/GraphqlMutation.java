/*
 * Base class for the mutations: each constructor resolves the query id to a string through the
 * application context and stores it with a variables object. Variables wraps one input. The
 * overloads build that input from nothing, from a given input, from a list of user ids or from a
 * profile's id, or they take variables that are already built.
 */
package com.alrobex.graphql.request;

import com.alrobex.App;
import com.alrobex.models.PeopleAroundProfile;

import java.util.List;

public class GraphqlMutation extends BaseQuery {

    /**
     * With no input given, an empty Input is still wrapped, so variables.input is not null on this
     * path.
     */
    public GraphqlMutation(int queryId) {
        this.query = App.getContext().getString(queryId);
        this.variables = new Variables(new Input());
    }

    public GraphqlMutation(int queryId, Input input) {
        this.query = App.getContext().getString(queryId);
        this.variables = new Variables(input);
    }

    public GraphqlMutation(int queryId, Variables variables) {
        this.query = App.getContext().getString(queryId);
        this.variables = variables;
    }

    public GraphqlMutation(int queryId, List<String> userIds) {
        this.query = App.getContext().getString(queryId);
        this.variables = new Variables(new UserIdsMutationInput(userIds));
    }

    /**
     * Only the profile's id is sent, and the profile must not be null.
     */
    public GraphqlMutation(int queryId, PeopleAroundProfile userProfile) {
        this.query = App.getContext().getString(queryId);
        this.variables = new Variables(new UserIdMutationInput(userProfile.getId()));
    }

    static class UserIdsMutationInput extends Input {
        List<String> userIds;

        UserIdsMutationInput(List<String> userIds) {
            this.userIds = userIds;
        }
    }

    static class UserIdMutationInput extends Input {
        String userId;

        UserIdMutationInput(String userId) {
            this.userId = userId;
        }
    }

    public static class Variables {
        public Input input;

        public Variables(){
        }

        public Variables(Input input) {
            this.input = input;
        }
    }
}
