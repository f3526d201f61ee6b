/*
 * Sends A/B test monitoring events: plain tagged logs, a launch metrics record, and manual reports
 * handed to a single background thread. A shared synchronized set of test keys lets reportManual
 * skip keys already present, and clearReported empties it so those keys can be reported again.
 * Each path checks its own switches first, so nothing is sent when they are off.
 */
package com.sankuai.meituan.abtestv2;

import android.text.TextUtils;

import com.meituan.android.base.UserResponseStore;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.abtestv2.utils.ABTestLog;
import com.sankuai.meituan.abtestv2.utils.SwitchConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class AbTestReporter {

    /**
     * One worker thread, so queued manual reports run one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Jarvis.newSingleThreadExecutor(
            "abtestv2_monitor", "abtestv2", 10L);

    public static final Set<String> reportedKeys = Collections.synchronizedSet(new HashSet<>());

    public static void reportLog(String tag, Map<String, Object> map) {
        if (SwitchConfig.isReportEnabled()) {
            BabelReporter2.report(new Log.Builder(null).tag(tag)
                    .optional(map).generalChannelStatus(true).build());
        }
    }

    /**
     * Static synchronized, so the checks and the hand-off to the executor run for one caller at a
     * time.
     */
    public static synchronized void reportManual(String testKey, String identification, String uploadContent) {
        String cityId = null;
        String app = null;

        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(identification) || TextUtils.isEmpty(uploadContent)
                || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(app)) {
            ABTestLog.log("TestESMR", "reportManual " + "数据非法: data is null or empty ; " + "testKey - "
                    + testKey + "; identification - " + identification + "; uploadContent - " + uploadContent
                    + "; cityId - " + cityId + "; app - " + app);
            return;
        }

        if (reportedKeys.contains(testKey)) { // 只汇报一次；
            return;
        }

        Runnable task = new ManualReportTask(testKey, identification, uploadContent);
        executor.execute(task);
    }

    /**
     * 启动AB实验层的汇报；
     */
    public static void reportLaunch(String testName, String strategyKey, String layerKey) {
        try {
            if (!SwitchConfig.isMonitorEnabled()) {
                return;
            }
            if (!SwitchConfig.isLaunchReportEnabled()) {
                return;
            }

            // Every value put below is a string, with null inputs turned into empty strings, so
            // the report map never holds null.
            Map<String, Object> contentMap = new HashMap<>();
            // The stored user response is read before prepare and release are called, so the value
            // reported is the one present on entry.
            String launchRoute = UserResponseStore.getUserResponse();
            UserResponseStore.prepare();
            UserResponseStore.release();
            launchRoute = launchRoute == null ? "" : launchRoute;

            contentMap.put("launchRoute", launchRoute);
            contentMap.put("launchComplete", "");
            contentMap.put("launchStep", "None");
            testName = testName == null ? "" : testName;
            contentMap.put("testName", testName);
            strategyKey = strategyKey == null ? "" : strategyKey;
            contentMap.put("strategyKey", strategyKey);
            layerKey = layerKey == null ? "" : layerKey;
            contentMap.put("layerKey", layerKey);
            contentMap.put("bid", "");

            BabelReporter2.reportMetrics(new Log.Builder(null)
                    .tag("mobile.launch.ABReport")
                    .optional(contentMap)
                    .reportChannel("metrics_general")
                    .build());
        } catch (Throwable e) {
        }
    }

    public static void clearReported() {
        reportedKeys.clear();
    }

}
