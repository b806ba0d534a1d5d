/*
 * Provides two time helpers: rounding a millisecond timestamp down to the start of its half hour
 * and formatting a timestamp with a caller-given pattern, both in the device's default time zone
 * and locale.
 */
package app.media;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils2 {

    /**
     * Works in the default time zone: 10:47:12.345 becomes 10:30:00.000 and 10:12:05.000 becomes
     * 10:00:00.000.
     */
    public static long floorToHalfHour(long timestampMs) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestampMs);

        int minute = cal.get(Calendar.MINUTE);
        if (minute < 30) {
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        } else {
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        return cal.getTimeInMillis();
    }

    public static String formatTime(long timestamp, String format) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class between
        // threads; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(timestamp);
    }
}
