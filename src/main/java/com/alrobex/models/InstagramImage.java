package com.alrobex.models;

/**
 * One size of an Instagram image.
 */
public class InstagramImage {
    public String url;
}
