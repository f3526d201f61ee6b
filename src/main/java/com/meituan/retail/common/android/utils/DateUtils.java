/*
 * Converts between epoch milliseconds, Calendar fields and date strings; some methods pin the zone
 * to GMT+08, while formatTime and isSameDay use the device default zone.
 */
package com.meituan.retail.common.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    /**
     * Maps Calendar's Sunday-first numbering to Monday=1 through Sunday=7: Sunday gives 1-1=0 and
     * becomes 7, Monday gives 2-1=1.
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTime(date);
        int d = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return d == 0 ? 7 : d;
    }

    public static String formatTime(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }

    public static String getCurrentDate() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(new Date());
    }

    public static long parseDateTime(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // A string that fails to parse gives 0, which is also the result for a valid "1970-01-01
        // 08:00:00" read in GMT+08, so callers cannot tell the two apart.
        try {
            return format.parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Compares year and day of year in the device's default zone, not GMT+08.
     */
    public static boolean isSameDay(long firstTime, long secondTime){
        Calendar firstCalendar = Calendar.getInstance();
        Calendar secondCalendar = Calendar.getInstance();
        firstCalendar.setTimeInMillis(firstTime);
        secondCalendar.setTimeInMillis(secondTime);
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }
}
