/*
 * Turns point-decision data into flat string maps and hands each one to BabelReporter under
 * LogDataBase.Category with a "logType" entry added. Null or empty input sends nothing.
 */
package com.meituan.android.common.locate.platform.logs;

import android.content.Context;

import com.meituan.android.common.locate.platform.babel.BabelReporter;

import java.util.HashMap;
import java.util.Map;

/** Reports of the locate SDK's point decisions: fast location results and displacement recognition. */
public final class LogPointCloud {
    private LogPointCloud() {
    }

    public static void reportFatsPoint(Map<String, String> fastData) {
        if (fastData == null || fastData.isEmpty()) {
            return;
        }
        // Copying keeps the caller's map untouched by the "logType" put; any "logType" the caller
        // passed is overwritten with "fast_point".
        Map<String, String> field = new HashMap<>(fastData);
        field.put("logType", "fast_point");
        BabelReporter.reportCategory(LogDataBase.Category, field);
    }

    /** Reports the recognition's numbered results under the given log type. */
    public static void reportDisplacementRecognition(Context context, Map<Integer, String> info, int logType) {
        if (info == null || info.isEmpty()) {
            return;
        }
        Map<String, String> field = new HashMap<>();
        for (Map.Entry<Integer, String> entry : info.entrySet()) {
            // Each number key becomes its decimal text, so key 3 with "walk" is sent as "3" →
            // "walk"; such keys can never clash with "logType".
            field.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        field.put("logType", String.valueOf(logType));
        BabelReporter.reportCategory(LogDataBase.Category, field);
    }
}
