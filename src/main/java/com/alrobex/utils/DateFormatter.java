package com.alrobex.utils;

import com.alrobex.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static String formatDate(Date date, int patternId) {
        String pattern = App.getContext().getString(patternId);
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // Locale.US, so the server and file names get the pattern's own digits and names.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        return formatter.format(date);
    }

    public static String formatDate(long date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        // The long is formatted as milliseconds since the epoch.
        return formatter.format(date);
    }

    /**
     * Birthday picker bounds, counted back from now: at most 100 years, at least 18 years,
     * starting at 26 years.
     */
    public static Calendar getMinDateBirthday() {
        Calendar calendarMinDate = Calendar.getInstance();
        calendarMinDate.add(Calendar.YEAR, -100);
        return calendarMinDate;
    }

    public static Calendar getMaxDateBirthday() {
        Calendar calendarMaxDate = Calendar.getInstance();
        calendarMaxDate.add(Calendar.YEAR, -18);
        return calendarMaxDate;
    }

    public static Calendar getInitialDateBirthday() {
        Calendar initialDate = Calendar.getInstance();
        initialDate.add(Calendar.YEAR, -26);
        return initialDate;
    }

    static String formatCurrentDate(int patternId) {
        return formatDate(new Date(), patternId);
    }
}
