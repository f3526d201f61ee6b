/*
 * Lets JavaScript drive the shared LogCollector singleton through start, pause, resume and stop,
 * and query whether it is started or working. The collector configuration reaches JavaScript once,
 * as the COLLECTOR_CONFIG constant. stop runs off the bridge thread and resolves with the path of
 * the collected log file. Each method wraps its collector call, so any Throwable rejects the
 * promise instead of escaping to the bridge.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.logCollector.LogCollectorConfig;
import com.meituan.android.mrn.logCollector.LogCollector;
import com.meituan.android.mrn.utils.JsonUtils;
import com.sankuai.android.jarvis.ExecutorFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class LogCollectionModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNLogCollectionModule";

    public LogCollectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        ReadableMap readableMap;
        Map<String, Object> configCopy = new HashMap<String, Object>();
        // The config entries are first copied into a fresh HashMap, and only that copy is
        // converted to a native map, so the conversion works on a snapshot rather than on the map
        // that LogCollectorConfig returns.
        for (Map.Entry<String, Object> entry : LogCollectorConfig.getConfig().entrySet()) {
            configCopy.put(entry.getKey(), entry.getValue());
        }
        readableMap = Arguments.makeNativeMap(configCopy);

        constants.put("COLLECTOR_CONFIG", readableMap);

        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void start(ReadableMap readableMap, Promise promise) {
        try {
            Map<String, Map<String, Object>> tagMap = null;
            // A null argument hands the collector a null tag map. Otherwise the converted entries
            // are copied into a new map keyed by tag.
            if (readableMap != null) {
                tagMap = new HashMap<>();
                Map<String, Map<String, Object>> map = JsonUtils.toMap(readableMap);

                for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
                    tagMap.put(entry.getKey(), entry.getValue());
                }
            }

            // getCurrentActivity returns null when no activity is attached, and that null is
            // passed on unchanged.
            LogCollector.INSTANCE.start(getCurrentActivity(), tagMap);
            promise.resolve(true);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void pause(Promise promise) {
        try {
            LogCollector.INSTANCE.pause();
            promise.resolve(true);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void resume(Promise promise) {
        try {
            LogCollector.INSTANCE.resume();
            promise.resolve(true);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void stop(final Promise promise) {
        try {
            // Stopping the collector and fetching its log file happen on a background executor,
            // not the bridge thread. The promise resolves with the file path, or with null when
            // the collector has no file.
            ExecutorFactory.newExecutor(MODULE_NAME).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogCollector.INSTANCE.stop();

                        File collectedLogFile = LogCollector.INSTANCE.getLogFile();
                        String path = collectedLogFile == null ? null : collectedLogFile.toString();
                        promise.resolve(path);
                    } catch (Throwable t) {
                        promise.reject(t);
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            // This outer catch only sees failures in creating the executor or submitting the task;
            // errors inside the task are rejected by the inner catch.
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isStarted(Promise promise) {
        try {
            promise.resolve(LogCollector.INSTANCE.isStarted());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isWorking(Promise promise) {
        try {
            promise.resolve(LogCollector.INSTANCE.isWorking());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }
} // LogCollectionModule
