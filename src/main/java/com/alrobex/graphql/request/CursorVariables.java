/*
 * Cursor paging variables: a type and an after cursor, plus either a page size or an id.
 */
package com.alrobex.graphql.request;

public class CursorVariables  extends GraphqlQuery.Variables {
    private String type;
    private String after;
    private Integer first;

    public CursorVariables(String type, String after, Integer first) {
        super(null);
        this.type = type;
        this.after = after;
        this.first = first;
    }


    /**
     * This form sets the id and leaves first null; a literal null third argument fits both
     * constructors, so it needs a cast.
     */
    public CursorVariables(String id, String type, String after) {
        super(id);
        this.type = type;
        this.after = after;
    }
}
