/*
 * Pairs a value with an integer type tag; the value can be replaced later, but the tag is fixed
 * once the item is constructed.
 */
package com.alrobex.models;

public class AdapterItem<T> {

    private T mValue;
    private int mType;

    public AdapterItem(T value, int type) {
        mValue = value;
        mType = type;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
    }

    public int getType() {
        return mType;
    }

}
