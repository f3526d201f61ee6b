/*
 * Reports an error to two sinks. First it sends a BabelLog event tagged by the caller, with the
 * URL and message as optional fields and a value of 1. Then it writes a Logan line built from the
 * same three strings.
 */
package com.meituan.mscpopup.util;

import com.dianping.networklog.Logan;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

public final class MscPopupLog {

    public static void reportError(String tag, String mscUrl, String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("mscUrl", mscUrl);
        map.put("errorMsg", errorMsg);

        com.meituan.android.common.babel.BabelLog.log(new Log.Builder("")
                .optional(map)
                .value(1L)
                .tag(tag)
                .generalChannelStatus(true)
                .build());

        // The Logan copy joins tag, URL and message with full-width commas, so both sinks receive
        // the same details.
        writeLogan(tag + "，" + mscUrl + "，" + errorMsg);
    }

    public static void writeLogan(String msg) {
        Logan.w("msc_popup" + msg, 3);
    }
}
