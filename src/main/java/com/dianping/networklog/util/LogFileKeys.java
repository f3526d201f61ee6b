package com.dianping.networklog.util;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Times and file keys of the log files. A day's logs are kept under a key that is the start of that
 * day in milliseconds (local time), written as a decimal string; a shard is "<key>.<n>".
 */
public final class LogFileKeys {

    /** When this process first used the log files. */
    private static final long START_TIME = System.currentTimeMillis();

    private LogFileKeys() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getStartTime() {
        return START_TIME;
    }

    /** Start of the day of the given time. */
    public static long dayOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Start of today. */
    public static long currentDate() {
        return dayOf(System.currentTimeMillis());
    }

    public static long getCurrentDate() {
        return currentDate();
    }

    /** Key of today's log file. */
    public static String getCurrentKey() {
        return String.valueOf(currentDate());
    }

    public static String getLogFileName() {
        return getCurrentKey();
    }

    /** The day key of a file name ("<key>" or "<key>.<n>"), or -1 when it holds none. */
    public static long getDate(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return -1L;
        }
        int dot = fileName.indexOf('.');
        String key = dot >= 0 ? fileName.substring(0, dot) : fileName;
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** The day key a send request names, or -1 when it names none. */
    public static long parseDate(String sendDate) {
        return getDate(sendDate);
    }

    /** The start of the day a pushed date names, or -1 when it names none. */
    public static long toDateMillis(String sendDate) {
        long date = getDate(sendDate);
        return date > 0 ? dayOf(date) : date;
    }
}
