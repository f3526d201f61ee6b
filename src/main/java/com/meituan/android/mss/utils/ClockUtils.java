package com.meituan.android.mss.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time that request signatures carry. No network time source is in this app, so both modes
 * read the device clock.
 */
public final class ClockUtils {
    private ClockUtils() {
    }

    public static long getTimestamp(boolean useSntpTime) {
        return System.currentTimeMillis();
    }

    /** RFC 1123 date in GMT, as the Date header and the S3 string to sign take it. */
    public static String getFormattedDate(boolean useSntpTime) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(getTimestamp(useSntpTime)));
    }
}
