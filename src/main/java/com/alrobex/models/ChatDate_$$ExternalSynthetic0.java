/*
 * Declares an empty public class with no fields or methods.
 */
package com.alrobex.models;

public class ChatDate_$$ExternalSynthetic0 {}
