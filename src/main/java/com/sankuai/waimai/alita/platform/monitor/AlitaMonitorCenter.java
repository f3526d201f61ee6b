/*
 * Process-wide holder, reached through getCenter, of the IRuntimeMonitor that Alita's metrics go
 * to. It starts with LogMonitor. LogMonitor gathers each availability metric's tags and writes the
 * metric to the Android log on commit, and it logs exceptions as warnings. setMonitor swaps in the
 * host's monitor. Nested constant classes hold the error-code tag values and build preprocess
 * exception descriptions.
 */
package com.sankuai.waimai.alita.platform.monitor;

import android.util.Log;

import com.sankuai.waimai.alita.core.monitor.IRuntimeMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the monitor Alita reports its metrics to. Until the host sets one, each committed metric
 * is written to the log under the tag "AlitaMonitor".
 */
public final class AlitaMonitorCenter {
    public static final String TAG = "AlitaMonitor";
    private static final AlitaMonitorCenter CENTER = new AlitaMonitorCenter();

    /**
     * Volatile, so a monitor set on one thread is seen by threads that later call getMonitor.
     */
    private volatile IRuntimeMonitor monitor = new LogMonitor();

    public static AlitaMonitorCenter getCenter() {
        return CENTER;
    }

    public IRuntimeMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(IRuntimeMonitor monitor) {
        // A null argument is ignored, so getMonitor never returns null.
        if (monitor != null) {
            this.monitor = monitor;
        }
    }

    /** Writes each metric as "key value {tags} message". */
    static final class LogMonitor implements IRuntimeMonitor {
        @Override
        public IAvailabilityLogBuilder availabilityLogBuilder(final String key, final int value, final String message) {
            // Each builder gets its own map. LinkedHashMap keeps tags in the order they were
            // added, and adding a name twice keeps the later value in the first position.
            final Map<String, String> tags = new LinkedHashMap<>();
            return new IAvailabilityLogBuilder() {
                @Override
                public IAvailabilityLogBuilder addTags(String name, String tagValue) {
                    tags.put(name, tagValue);
                    return this;
                }

                @Override
                public IAvailabilityLogBuilder errorCode(String errorCode) {
                    // errorCode and bundleId are ordinary tags under fixed names, so
                    // errorCode("1") shows as {error_code=1}.
                    return addTags("error_code", errorCode);
                }

                @Override
                public IAvailabilityLogBuilder bundleId(String bundleId) {
                    return addTags("bundle_id", bundleId);
                }

                @Override
                public void commit() {
                    // For example, key "predict", value 1, tag error_code=0 and message "ok" give
                    // "predict 1 {error_code=0} ok". The tags are not cleared, so calling commit
                    // again logs the same line.
                    Log.i(TAG, key + " " + value + " " + tags + " " + message);
                }
            };
        }

        @Override
        public void exceptionLog(String module, String type, String description, String message) {
            Log.w(TAG, module + " " + type + " " + description + " " + message);
        }
    }

    /** The error codes of the metrics. */
    public static final class AlitaMonitorConst {
        public static final class ModelPredict {
            public static final String TAG_VALUE_ERROR_CODE_SUCCESS = "0";
            public static final String TAG_VALUE_ERROR_CODE_FAILED_FEATURE = "1";
            public static final String TAG_VALUE_ERROR_CODE_FAILED_PREDICT = "2";
        }

        public static final class BundleDownload {
            public static final String TAG_VALUE_ERROR_CODE_SUCCESS = "0";
            public static final String TAG_VALUE_ERROR_CODE_FAILED = "1";
        }
    }

    /** How exception logs describe what failed. */
    public static final class AlitaExceptionMonitorConst {
        public static final class Preprocess {
            /** "name|bundle|version": the missing operator or input, the bundle and model version. */
            public static String makeDescription(String name, String bundleId, String modelVersion) {
                // Null parts print as "null", so makeDescription("op", null, "3") gives
                // "op|null|3".
                return name + "|" + bundleId + "|" + modelVersion;
            }
        }
    }
}
