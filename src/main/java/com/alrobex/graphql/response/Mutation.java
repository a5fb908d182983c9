/*
 * Plain response holder for a mutation: viewer, a node, errors, and payment and subscription
 * result fields.
 */
package com.alrobex.graphql.response;

import com.alrobex.models.Viewer;

import java.util.List;

public class Mutation {

    public Viewer viewer;
    public Object node;
    public List<Error> errors;

    public String pendingSetupSecret;
    public Float amountReceived;
    public String paymentIntentSecret;
    public Boolean subscriptionMoved;
}
