package com.sankuai.meituan.location.core.report;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;

/** Sends the location SDK's status and exception snapshots to the monitoring (Babel) channel. */
public final class MTLocationReport {
    private MTLocationReport() {
    }

    /** Reports the fields under the type and tag at once (real-time channel). */
    public static void reportToBabelRT(String type, String tag, Map<String, String> fields) {
        try {
            BabelReporter2.report(new Log.Builder(type)
                    .tag(tag)
                    .optional(fields)
                    .value(1)
                    .generalChannelStatus(true)
                    .build());
        } catch (RuntimeException ignored) {
            // 上报失败不影响定位
        }
    }
}
