package com.dranotix.presencesdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /** Dates come from the ticket service as ISO 8601 in UTC, e.g. 2026-12-24T19:30:00Z. */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        // A new format is made each call because SimpleDateFormat isn't thread-safe. The Z is a
        // literal, so offsets like +01:00 or fractional seconds fail and return null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The literal Z carries no zone, so UTC is set here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date in the device's time zone for display; a date that can't be read shows as given. */
    public static String getFormattedDate(String date) {
        Date parsed = parseDate(date);
        // Formatted in the device's language.
        return parsed == null ? date : new SimpleDateFormat("EEE, MMM d, yyyy h:mm a", Locale.getDefault()).format(parsed);
    }
}
