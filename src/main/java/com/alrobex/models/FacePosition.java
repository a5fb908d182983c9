package com.alrobex.models;

import java.io.Serializable;

/**
 * A face rectangle in image pixels: left, top, width and height. Any of them may be null.
 */
public class FacePosition implements Serializable {

    private Integer x;
    private Integer y;
    private Integer w;
    private Integer h;

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getW() {
        return w;
    }

    public Integer getH() {
        return h;
    }
}
