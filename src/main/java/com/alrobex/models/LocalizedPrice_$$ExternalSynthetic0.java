/*
 * Declares an empty public class with no declared members.
 */
package com.alrobex.models;

public class LocalizedPrice_$$ExternalSynthetic0 {}
