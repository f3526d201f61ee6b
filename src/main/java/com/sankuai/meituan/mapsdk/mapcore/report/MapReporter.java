package com.sankuai.meituan.mapsdk.mapcore.report;

import android.content.Context;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The map SDK's performance and status reports (map init, first frame, load time, metrics). The
 * analytics upload can't be had here, so each report is written to the map log as one line.
 */
public final class MapReporter {
    /** The single background thread reports are built and sent on. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MapReporter() {
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /** Whether the report of this map code is sent for the map key; no remote switch turns any off here. */
    public static boolean shouldReport(String mapKey, long mapCode) {
        return true;
    }

    public static void reportMetrics(final Map<String, String> tags, final Map<String, Float> values) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogCenter.report("metrics tags=" + tags + " values=" + values);
            }
        });
    }

    public static void reportMapInit(Context context, int mapType, int vendor, Platform platform, String mapKey,
                                     int styleId, String businessTag, int width, int height, int source) {
        LogCenter.report("mapInit mapType=" + mapType + " vendor=" + vendor + " platform=" + platform
                + " mapKey=" + mapKey + " style=" + styleId + " biz=" + businessTag + " size=" + width + "x" + height
                + " source=" + source);
    }

    /** The first frame's timing record; slow marks one over 125 ms. */
    public static void report(Context context, Platform platform, String mapKey, String record, boolean slow,
                              boolean firstReuseLoad, long totalConsumeTime) {
        LogCenter.report("firstFrame platform=" + platform + " mapKey=" + mapKey + " total=" + totalConsumeTime
                + "ms slow=" + slow + " firstReuseLoad=" + firstReuseLoad + " record=" + record);
    }

    public static void reportLoadTime(Context context, int mapType, Platform platform, String mapKey, Map<String, Object> loadTimes) {
        LogCenter.report("loadTime mapType=" + mapType + " platform=" + platform + " mapKey=" + mapKey + " " + loadTimes);
    }

    public static void reportMapLoad(Platform platform, String mapKey, long startTime, long endTime, String businessTag, String source) {
        LogCenter.report("mapLoad platform=" + platform + " mapKey=" + mapKey + " cost=" + (endTime - startTime)
                + "ms biz=" + businessTag + " source=" + source);
    }
}
