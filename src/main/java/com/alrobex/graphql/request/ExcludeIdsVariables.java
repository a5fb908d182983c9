package com.alrobex.graphql.request;

import java.util.List;

public class ExcludeIdsVariables extends GraphqlQuery.Variables {
    List<String> excludeIds;

    /**
     * There is no id here, so the inherited input stays null. A null list is left out of the
     * JSON.
     */
    public ExcludeIdsVariables(List<String> excludeIds) {
        super(null);
        this.excludeIds = excludeIds;
    }
}
