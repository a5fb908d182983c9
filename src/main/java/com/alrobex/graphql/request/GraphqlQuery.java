/*
 * Base class for queries: resolves the query id to its string and keeps the variables object as
 * given, or null when none is passed. Variables stores a single input of any type.
 */
package com.alrobex.graphql.request;

import com.alrobex.App;

public class GraphqlQuery extends BaseQuery {

    public GraphqlQuery(int queryId) {
        this(queryId, null);
    }

    public GraphqlQuery(int queryId, Object variables) {
        this.query = App.getContext().getString(queryId);
        this.variables = variables;
    }

    public static class Variables {
        public Object input;

        public Variables(Object input) {
            this.input = input;
        }
    }
}
