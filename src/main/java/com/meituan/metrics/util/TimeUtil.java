package com.meituan.metrics.util;

import android.os.Process;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Clock helpers of the monitors. Day strings ("sys dates") are yyyy-MM-dd in the default time
 * zone.
 */
public final class TimeUtil {
    public static final String DAY_FORMAT = "yyyy-MM-dd";

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US);
    }

    /** Wall-clock milliseconds; no SNTP offset is known here, so the device clock is used. */
    public static long currentTimeMillisSNTP() {
        return System.currentTimeMillis();
    }

    public static long elapsedTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** Elapsed-realtime millisecond at which this process started. */
    public static long processStartElapsedTimeMillis() {
        return Process.getStartElapsedRealtime();
    }

    public static String currentSysDate() {
        return getSysDate(System.currentTimeMillis());
    }

    public static String currentDate() {
        return currentSysDate();
    }

    public static String getSysDate(long timeMillis) {
        return dayFormat().format(new Date(timeMillis));
    }

    /** Local midnight of today. */
    public static long getDayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the given day, or -1 for a string that is no day. */
    public static long getEndOfDayTimestamp(String sysDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dayFormat().parse(sysDate));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTimeInMillis() - 1;
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Every day from start to end, both included; empty when either is no day or end is earlier. */
    public static List<String> getDatesBetween(String start, String end) {
        List<String> days = new ArrayList<>();
        try {
            SimpleDateFormat format = dayFormat();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(start));
            Date last = format.parse(end);
            while (!calendar.getTime().after(last)) {
                days.add(format.format(calendar.getTime()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException | NullPointerException ignored) {
        }
        return days;
    }

    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    public static String formatTimeStamp(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
