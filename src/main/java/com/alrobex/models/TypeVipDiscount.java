/*
 * Plain mutable holder pairing a plan name and sub-view name with a show flag.
 */
package com.alrobex.models;

public class TypeVipDiscount {
    public String plan;
    public String subView;
    public boolean show;
}
