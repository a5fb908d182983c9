/*
 * Bundles a name, a cover Photo and an integer size given to the constructor; the fields stay
 * public and mutable.
 */
package com.alrobex.models;

public class Folder {

    public String mName;
    public Photo mCover;
    public int mSize;

    public Folder(String name, Photo cover, int size) {
        mName = name;
        mCover = cover;
        mSize = size;
    }
}
