package com.dianping.base.push.pushservice.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and days for the push SDK: message expiry is checked against TimeUtil's clock, and days
 * are written as yyyyMMdd.
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static long getServerTime(Context context) {
        return TimeUtil.getTime(context);
    }

    public static long getCurrentTime(Context context) {
        return TimeUtil.currentTimeMillis(context);
    }

    public static String formatDay(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    /** The start of the given day in milliseconds, or 0 when it can't be read. */
    public static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }
}
