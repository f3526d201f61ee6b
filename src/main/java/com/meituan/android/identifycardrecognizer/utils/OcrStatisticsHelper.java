/*
 * Forwards analytics events to shared statistics utilities, deriving a page key from a View or
 * Activity where one is needed. Every StatisticsUtils call passes the same fully qualified name
 * string, so all events here share that one identifier, which reportStatistics initializes before
 * updating.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public final class OcrStatisticsHelper {
    public static void reportEvent(View view, String eventName, Map<String, Object> params) {
        // The page key is derived from the view through AppUtil.generatePageInfoKey.
        String pageKey = AppUtil.generatePageInfoKey(view);
        AnalyseUtils.logEvent(pageKey, eventName);
    }

    public static void reportEventWithParams(View view, String eventName, Map<String, Object> params) {
        String pageKey = AppUtil.generatePageInfoKey(view);
        AnalyseUtils.logEventWithParams(pageKey, eventName, params);
    }

    public static void updatePayTag(Map<String, Object> params) {
        // Updates the tag named "pay" on the channel returned by Statistics.getChannel() with the
        // given map.
        Statistics.getChannel().updateTag("pay", params);
    }

    public static void reportStatistics(HashMap<String, Object> params) {
        // initTag on the same name runs before updateTag on every call.
        StatisticsUtils.initTag("com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils");
        StatisticsUtils.updateTag("com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils", params);
    }

    public static void reportClick(@NonNull final FragmentActivity activity, Map params) {
        String pageKey = AppUtil.generatePageInfoKey(activity);
        // Both identifiers are fixed, so only the page key and params vary between clicks.
        StatisticsUtils.reportModelEvent(pageKey, "c_pay_utyehd75", "b_pay_v33gprz0_mc", params,
                StatisticsUtils.EventType.CLICK, "com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils");
    }

    public static void reportView(String categoryName, String pageName, Map params) {
        // The first identifier and the 0 are fixed, and the category name, page name and params
        // come from the caller.
        StatisticsUtils.reportPageEvent("c_pay_1l8nbi98", categoryName, pageName, params,
                StatisticsUtils.EventType.VIEW, 0, "com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils");
    }

    public static void reportCustomEvent(String event, Map<String, Object> val_lab) {
        // Passes null for the first and fourth arguments, so no page or view context is supplied.
        StatisticsUtils.reportCustom(null, event, val_lab, null, "com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils", true);
    }

    public static void reportStatisticsEvent(String event, Map<String, Object> val_lab) {
        StatisticsUtils.reportSimpleEvent(event, val_lab, "com.meituan.android.identifycardrecognizer.utils.OcrStaticsUtils");
    }
}
