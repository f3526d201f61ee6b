/*
 * Date helpers for millisecond timestamps, read in the JVM default time zone. A set of static
 * SimpleDateFormat patterns is shared by every caller. The methods test whether two times fall on
 * the same calendar day or week, cut a time back to the start of its day, and check whether an
 * interval is still running.
 */
package com.meituan.android.common.locate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MTDateUtils {
    public static final SimpleDateFormat mYearMonthDayHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat mHMS = new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
    public static final SimpleDateFormat mMonthDayHMS = new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
    /**
     * isSameDay and searchStartTime both use this pattern, so "day" means the local calendar date,
     * year included.
     */
    public static final SimpleDateFormat mYearMonthDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat mMS = new SimpleDateFormat("mmss", Locale.CHINA);
    /**
     * 判断两个日期是否为同一天（正确处理了年底的问题）
     */
    public static boolean isSameDay(long date1,long date2) {
        // Equal timestamps return true at once, without any formatting.
        if(date1==date2){
            return true;
        }
        boolean result = false;
        try {
            // Compares "yyyy-MM-dd" strings, so 23:59 on one date and 00:01 on the next give
            // different strings and false, and the same date in different years also differs.
            result = mYearMonthDay.format(new Date(date1)).equals(mYearMonthDay.format(new Date(date2)));
        } catch (Exception e) {
            // Any formatting error is logged, and result stays false.
            LogUtils.d("isSameDay exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * Weeks start on Monday. The years may differ by one only when the earlier time is in December
     * (MONTH 11 is December, zero-based) and the later one in January, because a late-December day
     * can fall in week 1 of the next year. Errors give false.
     */
    public static boolean isSameWeek (long date1, long date2) {
        if (date1 == date2) {
            return true;
        }
        try {
            // Calendar.getInstance uses the default locale and time zone, so week-1 numbering also
            // follows the locale's minimal days in the first week.
            Calendar cal = Calendar.getInstance();
            Calendar orignalCal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            orignalCal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setTime(new Date(date1));
            orignalCal.setTime(new Date(date2));
            int yearDiff = cal.get(Calendar.YEAR) - orignalCal.get(Calendar.YEAR);
            // In the same year, months 11 apart (January against December) are rejected, because
            // both can report week 1 while being nearly a year apart.
            if ((yearDiff == 0 && Math.abs(cal.get(Calendar.MONTH) - orignalCal.get(Calendar.MONTH)) < 11)
                    || (yearDiff == 1 && orignalCal.get(Calendar.MONTH) == 11 && cal.get(Calendar.MONTH) == 0)
                    || (yearDiff == -1 && cal.get(Calendar.MONTH) == 11 && orignalCal.get(Calendar.MONTH) == 0)) {
                // Only the WEEK_OF_YEAR numbers are compared once the year/month pairing passes;
                // for example, December of year N against January of N+1 can match when both
                // report week 1.
                int weekDay = cal.get(Calendar.WEEK_OF_YEAR);
                int currentWeekDay = orignalCal.get(Calendar.WEEK_OF_YEAR);
                return weekDay == currentWeekDay;
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return false;
    }

    /**
     * 截掉时分秒信息
     */
    public static long searchStartTime(long time) {
        long result = time;
        // format is given the long directly, and it accepts it as a Number.
        String day = mYearMonthDay.format(time);
        try {
            // Parsing the date-only string back gives local midnight of that day.
            result = mYearMonthDay.parse(day).getTime();
        } catch (ParseException e) {
            LogUtils.d("parse date exception : " + e.getMessage());
            LogUtils.log(e);
        }
        return result;
    }

    /**
     * True while less than interval has passed: lastReport 1000, now 4000, interval 5000 gives
     * 3000 < 5000, true; a now earlier than lastReport gives a negative difference and also true.
     */
    public static boolean intervalOK(long lastReport, long now, long interval) {
        return now - lastReport < interval;
    }
}
