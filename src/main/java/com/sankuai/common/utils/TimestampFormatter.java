/*
 * Formats dates with the yyyyMMdd_HHmmss pattern; formatDate is synchronized because the shared
 * SimpleDateFormat is not thread-safe.
 */
package com.sankuai.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampFormatter {

    public SimpleDateFormat formatter = null;

    public TimestampFormatter() {
        formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    public final synchronized String formatDate(Date date) {
        return formatter.format(date);
    }
}
