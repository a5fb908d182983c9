package com.alrobex.models;

import java.io.Serializable;

/**
 * One user of a PageInfoEdges connection.
 */
public class Edge implements Serializable {

    public PeopleAroundProfile node;
}
