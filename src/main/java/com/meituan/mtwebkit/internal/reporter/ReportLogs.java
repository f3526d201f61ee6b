/*
 * Builds a kitefly Log with the general channel enabled, carrying the given tag, numeric value and
 * optional map.
 */
package com.meituan.mtwebkit.internal.reporter;

import com.meituan.android.common.kitefly.Log;

import java.util.Map;

public final class ReportLogs {

    public static Log buildLog(final String tag, final long value, final Map<String, Object> optional) {
        return new Log.Builder(null)
                .generalChannelStatus(true)
                .tag(tag)
                .optional(optional)
                .value(value)
                .build();
    }
}
