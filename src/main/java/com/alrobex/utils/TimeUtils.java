/*
 * Builds HH:MM:SS countdowns from a Unix timestamp in seconds measured against the current clock.
 * It also formats millisecond dates in UTC or in the device's zone.
 */
package com.alrobex.utils;

import com.alrobex.constants.Data;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final long A_MINUTE_IN_SECONDS = 60;
    private static final long AN_HOUR_IN_SECONDS = 60 * 60;

    /**
     * Example: a target 3,725 seconds ahead gives 1 hour, 2 minutes and 5 seconds, shown as
     * "01:02:05". More than 24 whole hours is capped at "24:00:00".
     */
    public static String getTimeLeft(int timestampInSeconds) {
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        long diffInSeconds = timestampInSeconds - currentTimeInSeconds;
        long hours = diffInSeconds / AN_HOUR_IN_SECONDS;
        if (hours > 24) {
            return "24:00:00";
        } else {
            long minutes = (diffInSeconds % AN_HOUR_IN_SECONDS) / A_MINUTE_IN_SECONDS;
            long seconds = (diffInSeconds % AN_HOUR_IN_SECONDS) % A_MINUTE_IN_SECONDS;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String getBoostTimeLeft(Integer timestampInSeconds) {
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        // Adds the configured time between boosts, so the timestamp is when the last boost
        // started. Data.APP_CONFIG must be loaded before this is called.
        long diffInSeconds = (timestampInSeconds - currentTimeInSeconds) + Data.APP_CONFIG.getTimeBetweenBoosts();
        long hours = diffInSeconds / AN_HOUR_IN_SECONDS;
        // Only exactly 24 whole hours maps to the fixed string; other values are formatted as
        // computed.
        if (hours == 24) {
            return "24:00:00";
        } else {
            long minutes = (diffInSeconds % AN_HOUR_IN_SECONDS) / A_MINUTE_IN_SECONDS;
            long seconds = (diffInSeconds % AN_HOUR_IN_SECONDS) % A_MINUTE_IN_SECONDS;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * A new formatter is built on each call, so no state is shared between threads. The device
     * locale sets month and day names.
     */
    public static String formatInUtcTimeZone(String pattern, long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(dateInMillis);
    }

    public static String formatInLocalTimeZone(String pattern, long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(dateInMillis);
    }

}
