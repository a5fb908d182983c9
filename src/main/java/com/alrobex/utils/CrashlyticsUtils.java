/*
 * Declares static crash-tracking hooks; each method takes its arguments and returns at once, with
 * no side effect.
 */
package com.alrobex.utils;

import android.os.Bundle;

import com.alrobex.models.PeopleAroundProfile;

public final class CrashlyticsUtils {

    public static void logException(Throwable throwable) {
    }

    public static void trackOutState(Bundle outState) {
    }

    public static void trackLastScreen(String className, String title) {
    }

    public static void trackException(PeopleAroundProfile profile, String msg) {
    }

    public static void trackYourself() {
    }
}
