/*
 * Sends snapshot records about scan starts and wait times to BabelReporter under the
 * "maplocatesdksnapshot" category through one lazily created shared instance. Each report method
 * returns early unless the Babel switch in FingerprintAgeConfig is on and a context exists. It
 * then fills a fresh map with the inherited base fields from putData2Map, adds its own fields and
 * a logType, logs the map as JSON at debug level and reports it.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.FingerprintAgeConfig;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogGearsPoint extends LogDataBase {
    private static final String TAG = "LogGearsPoint ";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile LogGearsPoint _instance = null;

    public static LogGearsPoint getInstance() {
        if (_instance == null) {
            synchronized (LogGearsPoint.class) {
                // Second check under the lock stops two racing threads from each creating an
                // instance.
                if (_instance == null) {
                    _instance = new LogGearsPoint();
                }
            }
        }
        return _instance;
    }

    private LogGearsPoint() {
    }

    /**
     * Every value is stored as its String.valueOf text, e.g. timeCost 120 becomes "120"; logType
     * "7" tells these records apart from wait-time records ("6") in the same category.
     */
    public void reportStartScanResult(boolean isFirst, boolean isSuccess, long timeCost, long startScanTime) {
        if (!FingerprintAgeConfig.getInstance().isOpenBabel()) {
            return;
        }

        if (ContextProvider.getContext() == null) {
            LocateLogUtil.log2Logan(" LogDataWrapper::ContextProvider::context is null", 3);
            return;
        }
        ConcurrentHashMap<String, String> field = new ConcurrentHashMap<String, String>();
        putData2Map(field);
        field.put("logType", "7");
        field.put("isFirst", String.valueOf(isFirst));
        field.put("isSuccess", String.valueOf(isSuccess));
        field.put("timeCost", String.valueOf(timeCost));
        field.put("startScanTime", String.valueOf(startScanTime));
        LogUtils.d(TAG + "isFirst:" + GsonUtil.getGson().toJson(field));
        // 上报
        BabelReporter.reportCategory("maplocatesdksnapshot", field);
    }

    public void reportWaitWifiTimes(Map<String, String> times) {
        // A null or empty map returns before the config and context checks, so nothing is sent.
        if (times == null || times.size() == 0) {
            return;
        }

        if (!FingerprintAgeConfig.getInstance().isOpenBabel()) {
            return;
        }

        if (ContextProvider.getContext() == null) {
            LocateLogUtil.log2Logan(" LogDataWrapper::ContextProvider::context is null", 3);
            return;
        }

        ConcurrentHashMap<String, String> field = new ConcurrentHashMap<String, String>();
        putData2Map(field);
        for (Map.Entry<String, String> entry : times.entrySet()) {
            // ConcurrentHashMap rejects null keys and values with a NullPointerException, so such
            // entries are skipped.
            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                field.put(entry.getKey(), entry.getValue());
            }
        }
        // Put after copying the caller's entries, so a caller key named "logType" cannot override
        // it.
        field.put("logType", "6");
        LogUtils.d(TAG + "new:" + GsonUtil.getGson().toJson(field));
        BabelReporter.reportCategory("maplocatesdksnapshot", field);
    }
}
