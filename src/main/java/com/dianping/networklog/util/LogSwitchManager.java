/*
 * Keeps per-log-type over-size switches, last-upload date keys and arbitrary long values in
 * memory, mirroring each change into LogPreferences when a Logan context exists. Switch and
 * long-value reads come only from memory; loadOverSizeSwitch seeds one type from preferences,
 * updateKeyTimestamp loads a key's stored date lazily, and flushToPreferences rewrites all three
 * maps through one editor. Log types without a configured space fall back to type 99 in the
 * normalizing methods.
 */
package com.dianping.networklog.util;

import android.content.SharedPreferences;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LogUploadManager;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogSwitchManager {

    /**
     * Keyed by log type; an empty map makes every over-size check false.
     */
    public static final ConcurrentHashMap<Integer, Boolean> overSizeSwitches = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Long> lastUploadTimes = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Long> keyLongValues = new ConcurrentHashMap<>();

    public static void initOverSizeLog() {
        if (isContextReady() && LoganConfig.isBabelSpEnabled()) {
            // Only the fallback type 99 is seeded here.
            loadOverSizeSwitch(99);
        }
    }

    public static void loadOverSizeSwitch(int logType) {
        if (isContextReady() && LoganConfig.isBabelSpEnabled()) {
            String overSizeKey = overSizeKey(logType);
            // getBoolean yields true both for a missing key and for a throttled call, so the
            // loaded switch defaults to enabled.
            boolean canOverSize = LogPreferences.getBoolean(Logan.getContext(), overSizeKey);
            overSizeSwitches.put(logType, canOverSize);
        }
    }

    public static void setOverSizeSwitch(int logType, boolean canOverSize) {
        // Unconfigured types are stored under 99, so all of them share one switch.
        logType = normalizeSwitchKey(logType);

        overSizeSwitches.put(logType, canOverSize);
        if (isContextReady()) {
            String overSizeKey = overSizeKey(logType);
            LogPreferences.putBoolean(Logan.getContext(), overSizeKey, canOverSize);
        }
        // Also persists the current log index, subject to the same preference throttle.
        LogIndexManager.saveIndex();
    }

    /**
     * Runs only in the main process and returns true at most once per current date value for a
     * key: the first call that sees a new value stores it and returns true, and later calls with
     * the same value return false.
     */
    public static boolean updateKeyTimestamp(String key) {
        boolean refreshed = false;
        if (!LoganEnvironment.isMainProcess(Logan.getContext())) {
            return false;
        }
        if (isContextReady() && !lastUploadTimes.containsKey(key) && LoganConfig.isBabelSpEnabled()) {
            // The stored value is read once per key per process; a throttled or empty read caches
            // 0, so the first comparison refreshes.
            lastUploadTimes.put(key, LogPreferences.getLong(Logan.getContext(), key));
        }
        long now = LogFileKeys.getCurrentDate();
        long lastTime = lastUploadTimes.containsKey(key) ? lastUploadTimes.get(key) : 0;
        long keyBetween = now - lastTime;
        if (keyBetween != 0) {
            refreshed = true;
        }
        if (refreshed) {
            lastUploadTimes.put(key, now);
            if (isContextReady()) {
                LogPreferences.putLong(Logan.getContext(), key, now);
            }
        }
        return refreshed;
    }

    /**
     * Non-positive types pass through unchanged; e.g. type 5 with no entry in getTypeSpaceConfigs
     * becomes 99, while 0 or -1 stays as given.
     */
    public static int normalizeSwitchKey(int logType) {
        if (logType < 1) {
            return logType;
        }
        if (!LoganConfig.getTypeSpaceConfigs().containsKey(logType)) {
            logType = 99;
        }
        return logType;
    }

    /**
     * Writes every in-memory entry through getEditor, which bypasses the LogPreferences throttle,
     * so values whose single writes were dropped get persisted here.
     */
    public static void flushToPreferences() {
        if (overSizeSwitches.isEmpty() && lastUploadTimes.isEmpty() && keyLongValues.isEmpty()) {
            return;
        }
        if (!isContextReady()) {
            return;
        }
        SharedPreferences.Editor editor = LogPreferences.getEditor(Logan.getContext());
        if (editor == null) {
            return;
        }
        for (Map.Entry<Integer, Boolean> entry : overSizeSwitches.entrySet()) {
            editor.putBoolean(overSizeKey(entry.getKey()), entry.getValue());
        }
        for (Map.Entry<String, Long> entry : lastUploadTimes.entrySet()) {
            editor.putLong(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Long> entry : keyLongValues.entrySet()) {
            editor.putLong(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Unlike setOverSizeSwitch, the type is stored as given without normalization, and the
     * uploader is refreshed afterwards.
     */
    public static void setOverSizeSwitchAndRefresh(int logType, boolean canOverSize) {
        overSizeSwitches.put(logType, canOverSize);
        if (isContextReady()) {
            String overSizeKey = overSizeKey(logType);
            LogPreferences.putBoolean(Logan.getContext(), overSizeKey, canOverSize);
        }
        LogUploadManager.getInstance().getUploader().refresh();
    }

    public static void putLongValue(String key, long value) {
        keyLongValues.put(key, value);
        if (isContextReady()) {
            LogPreferences.putLong(Logan.getContext(), key, value);
        }
    }

    public static boolean hasLongValue(String key) {
        return keyLongValues.containsKey(key);
    }

    public static long getLongValue(String key) {
        return keyLongValues.containsKey(key) ? keyLongValues.get(key) : 0;
    }

    public static boolean isContextReady() {
        return Logan.getContext() != null;
    }

    /**
     * Normalizes first, so an unconfigured type reads the shared 99 switch; isOverSizeEnabledRaw
     * looks up the exact type.
     */
    public static boolean isOverSizeEnabled(int logType) {
        if (overSizeSwitches.size() == 0) {
            return false;
        }
        logType = normalizeSwitchKey(logType);
        Boolean can = overSizeSwitches.get(logType);
        if (can == null) {
            return false;
        }
        return can;
    }

    public static boolean isOverSizeEnabledRaw(int logType) {
        if (overSizeSwitches.size() == 0) {
            return false;
        }
        Boolean can = overSizeSwitches.get(logType);
        if (can == null) {
            return false;
        }
        return can;
    }

    public static String overSizeKey(int logType) {
        return String.format(Locale.getDefault(), "sp_key_over_size_log_%d", logType);
    }

}
