/*
 * Sends one tagged event on the "prism-report-ddd" channel with value 1, with point stored under
 * "msg" in the optional map. Any failure while building or sending is printed and swallowed, so
 * callers never see an exception.
 */
package com.meituan.android.bsdiff;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;

/**
 * prism report日志上报
 */
public final class PrismReportLogger {
    /**
     * 上报日志到babel
     *
     * @param msg   上报的tag
     * @param point optional中msg字段的内容
     */
    public static void report(String msg, String point) {
        try {
            Log.Builder builder = new Log.Builder("");
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg", point);
            builder.reportChannel("prism-report-ddd").tag(msg).lv4LocalStatus(true).value(1L).optional(map);
            BabelReporter2.log(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
