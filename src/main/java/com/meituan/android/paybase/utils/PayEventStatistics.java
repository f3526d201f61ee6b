/*
 * Wraps StatisticsUtils with fixed arguments: click and view events pass the caller's cid with
 * their event type and a fixed caller class name, while trackEvent sends a custom event under a
 * fixed cid with a null first argument.
 */
package com.meituan.android.paybase.utils;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 常用事件点统计
 */
public final class PayEventStatistics {

    public static void trackClick(@NonNull String cid, String tipsTag, String source, Map<String, Object> extra) {
        StatisticsUtils.reportEvent(cid, tipsTag, source, extra, StatisticsUtils.EventType.CLICK, 0, "com.meituan.android.paybase.utils.PayBaseStatisticsUtils");
    }

    public static void trackView(@NonNull String cid, String tipsTag, String source, Map<String, Object> extra) {
        StatisticsUtils.reportEvent(cid, tipsTag, source, extra, StatisticsUtils.EventType.VIEW, 0, "com.meituan.android.paybase.utils.PayBaseStatisticsUtils");
    }

    public static void trackEvent(String tipsTag, Map<String, Object> extra) {
        StatisticsUtils.reportCustomEvent(null, tipsTag, extra, "c_pay_dmfidr05", "com.meituan.android.paybase.utils.PayBaseStatisticsUtils", true);
    }

}
