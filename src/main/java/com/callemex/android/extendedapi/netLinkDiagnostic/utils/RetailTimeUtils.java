/*
 * Formats epoch-millisecond timestamps as date-time strings, using an enum of date patterns;
 * formatTime uses only the seconds-precision pattern.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.utils;

import android.text.TextUtils;

import com.rentenia.android.logger.RaptorLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class RetailTimeUtils {
    public enum TIME_FORMAT {
        TIME_HYPHEN_HH_MM("yyyy-MM-dd HH:mm"),//2018-01-02 00:00
        TIME_HYPHEN("yyyy-MM-dd"),//2018-01-02
        TIME_SLASH("yyyy/MM/dd"),//2018/01/02
        TIME_DOTS_HH_MM("yyyy.MM.dd HH:mm"),//2018.01.02 00:00
        TIME_HYPHEN_HH_MM_SS("yyyy-MM-dd HH:mm:ss");//2018-01-02 00:00:00

        private final String format;

        TIME_FORMAT(String format) {
            this.format = format;
        }

        public final String getFormat() {
            return this.format;
        }
    }

    /**
     * 时间戳转时间字符串，采用格式 yyyy-MM-dd HH:mm:ss
     */
    public final static String formatTime(long timeStamp) {
        TIME_FORMAT f = TIME_FORMAT.TIME_HYPHEN_HH_MM_SS;
        String timeZone = "";

        // Long.MAX_VALUE, Long.MIN_VALUE and any non-positive stamp return an empty string instead
        // of a date.
        if (timeStamp >= Long.MAX_VALUE || timeStamp <= Long.MIN_VALUE) {
            return "";
        }
        if (timeStamp <= 0) {
            return "";
        }
        String time = "";
        try {
            // A new formatter per call means threads share no SimpleDateFormat state; the default
            // locale decides digits and symbols.
            DateFormat dateFormat = new SimpleDateFormat(f.getFormat(), Locale.getDefault());
            TimeZone tz = null;
            try {
                if (!TextUtils.isEmpty(timeZone)) {
                    tz = TimeZone.getTimeZone(timeZone);
                    RaptorLogger.getInstance().info("parseTimeZone,{0}  -  {1}", timeZone, tz);
                }
            } catch (Throwable t) {
                RaptorLogger.getInstance().logToRaptor(t, "parseTimeZone:{0}", new Object[]{timeZone});
            }
            // If no zone was parsed, tz stays null and the device default zone is used. Example:
            // 1000 in a UTC+8 default zone formats as 1970-01-01 08:00:01.
            if (tz == null) {
                tz = TimeZone.getDefault();
            }
            dateFormat.setTimeZone(tz);
            Date date = new Date(timeStamp);
            time = dateFormat.format(date);
        } catch (Exception e) {
            // Formatting errors are logged, and the empty initial string is returned.
            RaptorLogger.getInstance().info("KLTimeUtils, {0}", e.getLocalizedMessage());
        }
        return time;
    }
}
