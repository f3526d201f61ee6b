package com.meituan.android.pay.common.analyse;

import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.Map;

/**
 * The half-page cashier's events.
 */
public final class PayAnalyseUtils {

    private PayAnalyseUtils() {
    }

    public static void logEvent(String cid, String bid, String name, Map<String, ?> values, StatisticsUtils.EventType type) {
        StatisticsUtils.reportEvent(cid, bid, name, values, type, 0, null);
    }
}
