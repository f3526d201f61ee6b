/*
 * Declares a resource-load reporter: it builds watermark JSON, optionally from a pending CPU usage
 * Future, exposes load info and the CPU future, and accepts listeners for load level changes,
 * whose levels are named by the four string constants.
 */
package com.meituan.metrics;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Future;

import org.json.JSONObject;

@Keep
public interface ResourceWatermark {

    String LOAD_LEVEL_HIGH = "HIGH";

    String LOAD_LEVEL_MID = "MID";

    String LOAD_LEVEL_LOW = "LOW";

    String LOAD_LEVEL_NONE = "NONE";

    /**
     * Deprecated overload that also takes a PerfMode.
     */
    @Deprecated
    JSONObject watermark(PerfMode performanceMode, Future<Double> cpuUsage);

    JSONObject watermark(Future<Double> cpuUsage);

    JSONObject watermark();

    void registerLoadLevelChangeListener(
            LoadLevelListener loadLevelListener);

    LoadInfo getLoadInfo();

    Future<Double> getCpuUsageFuture();

    @Retention(RetentionPolicy.SOURCE)
    @interface LoadLevel {

    }

    final class LoadInfo {
    }

    interface LoadLevelListener {
    }

    enum PerfMode {
        HIGH,
        MID,
        LOW
    }
}
