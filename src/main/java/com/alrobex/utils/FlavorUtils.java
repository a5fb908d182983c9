/*
 * Returns fixed flavor flags: only isJustSheFlavor is true, so every branch on flavor takes that
 * path.
 */
package com.alrobex.utils;

public final class FlavorUtils {

    public static boolean isJustSheFlavor() {
        return true;
    }

    public static boolean isJustMenFlavor() {
        return false;
    }

    public static boolean isAlrobexFlavor() {
        return false;
    }
}
