/*
 * Carries the next link string and the cursors object used to ask for further pages.
 */
package com.alrobex.models;

public class FacebookPaging {
    public String next;
    public FacebookCursors cursors;
}
