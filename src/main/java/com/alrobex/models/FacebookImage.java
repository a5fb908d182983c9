/*
 * Describes one image by its source string and its integer width and height.
 */
package com.alrobex.models;

public class FacebookImage {
    public String source;
    public int width;
    public int height;
}
