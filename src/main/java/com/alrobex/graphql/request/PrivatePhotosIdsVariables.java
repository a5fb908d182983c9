package com.alrobex.graphql.request;

import java.util.List;

/**
 * Variables of the private photos query: the ids of the private photos to fetch again.
 */
public class PrivatePhotosIdsVariables {
    List<String> ids;

    public PrivatePhotosIdsVariables(List<String> ids) {
        this.ids = ids;
    }
}
