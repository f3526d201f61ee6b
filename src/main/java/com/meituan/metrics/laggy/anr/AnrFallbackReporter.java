package com.meituan.metrics.laggy.anr;

import com.meituan.android.cipstorage.CIPStorageCenter;

import org.json.JSONObject;

/**
 * Reports an ANR the system recorded for the previous process (MetricsHelper.saveAnrInfo) to the
 * ANR listeners, once: the record is removed when reported.
 */
public final class AnrFallbackReporter {

    private static final AnrFallbackReporter INSTANCE = new AnrFallbackReporter();

    public static AnrFallbackReporter getInstance() {
        return INSTANCE;
    }

    public void report() {
        CIPStorageCenter storage = MetricsHelper.storage();
        if (storage == null) {
            return;
        }
        long time = storage.getLong(MetricsHelper.KEY_ANR_TIME, -1L);
        if (time <= 0) {
            return;
        }
        String desc = storage.getString(MetricsHelper.KEY_ANR_DESC, "");
        storage.remove(MetricsHelper.KEY_ANR_TIME);
        storage.remove(MetricsHelper.KEY_ANR_DESC);
        JSONObject tags = new JSONObject();
        try {
            tags.put("source", "exitInfo");
        } catch (Exception ignored) {
        }
        AnrMonitor.getInstance().onAnr(time, desc, AnrCallback.ANR_DETECT_TYPE.EXIT_INFO, tags);
    }
}
