package com.alrobex.graphql.request;

/**
 * Body of every GraphQL request. Gson writes it as {"query": ..., "variables": ...}; variables
 * is written by its runtime type, and left out while null.
 */
public class BaseQuery {
    public String query;
    public Object variables;
}
