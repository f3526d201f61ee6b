// Plain stand-in for the web kernel's report channel (the mtwebkit kernel and its report server are not rebuilt here): each report is written to the log.
package com.meituan.mtwebkit.internal.reporter;

import android.util.Log;

import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.update.model.UpdateEnvInfo;
import com.meituan.mtwebkit.internal.update.tasks.TaskRecord;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataReporter {

    private static final String TAG = "MTWebView";

    /** Start times (as text) of the same-layer plug-ins' init and first frame, by plug-in id. */
    public static final Map<String, String> hyperPluginInitTimes = new ConcurrentHashMap<>();
    public static final Map<String, String> hyperPluginFrameRenderTimes = new ConcurrentHashMap<>();

    private DataReporter() {
    }

    public static String getLogChannel() {
        return TAG;
    }

    /** Adds the parameters every report carries: the kernel in use. */
    public static void addCommonParams(Map<String, Object> params) {
        params.put("webViewType", "system");
    }

    public static void report(String type, Map<String, Object> params) {
        Log.i(TAG, type + " " + params);
    }

    public static void report(String key, long value, Map<String, Object> params, String channel) {
        Log.i(channel, key + " " + value + " " + params);
    }

    public static void reportCheckUpdateMiss(EnvInfo envInfo, String missTime, int downloadMissState, UpdateEnvInfo updateEnvInfo) {
        Log.i(TAG, "check update missed: time " + missTime + ", download miss state " + downloadMissState);
    }

    public static void reportCheckUpdate(EnvInfo envInfo, List<TaskRecord> records, int version, UpdateEnvInfo updateEnvInfo) {
        Log.i(TAG, "check update: version " + version + ", " + (records == null ? 0 : records.size()) + " steps");
    }

    /** Logs one start-up record of the kernel with the host's env info. */
    public static void fillStartUpInfo(EnvInfo envInfo, StartUpInfo info) {
        Log.i(TAG, "start-up: first " + info.firstFlag + ", preload " + info.isPreload + ", status " + info.initStatus
                + ", business " + info.businessName + ", init " + (info.initedTime - info.initStartTime) + " ms");
    }

    /** The marks of one kernel start-up (elapsedRealtime, ms) and what it started with. */
    public static final class StartUpInfo {
        public boolean firstFlag;
        public boolean isPreload;
        public int preloadFlags;
        public Map<String, Object> metricsInfo;
        public int localStorageState;
        public int versionCode;
        public int initStatus;
        public String businessName;
        public long initStartTime;
        public long localStorageTime;
        public long webViewInitTime;
        public long preparedTime;
        public long loadedTime;
        public long createdTime;
        public long initedTime;
    }
}
