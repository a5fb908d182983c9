/*
 * Holds the after cursor string that FacebookPaging carries next to its next link.
 */
package com.alrobex.models;

public class FacebookCursors {
    public String after;
}
