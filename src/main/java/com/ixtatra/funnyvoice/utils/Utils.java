/*
 * Formats durations for display; any part of a second is dropped, not rounded.
 */
package com.ixtatra.funnyvoice.utils;

import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String miliSecondsToTimeString(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // Minutes come from the seconds left after whole hours: 3725000 ms is 3725 s, which
            // gives "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
