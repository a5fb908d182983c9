/*
 * Photo query variables: the user id goes into the inherited input field, beside ids to exclude
 * and an optional count.
 */
package com.alrobex.graphql.request;

import java.util.List;

public class GetUserPhotosVariables extends GraphqlQuery.Variables {
    List<String> excludeIds;
    Integer first;

    public GetUserPhotosVariables(String id, List<String> excludeIds, Integer first) {
        super(id);
        this.excludeIds = excludeIds;
        this.first = first;
    }
}
