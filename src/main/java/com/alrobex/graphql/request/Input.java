package com.alrobex.graphql.request;

/**
 * Base of every mutation input. Subclasses add the fields, whose names are the GraphQL input
 * field names.
 */
public class Input {
}
