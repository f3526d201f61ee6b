package com.meituan.android.common.locate.util;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.wifi.MtScanResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The locate SDK's debug log: debug lines and caught exceptions go to the Android log while
 * logging is enabled (the host turns it on with setLogEnabled).
 */
public final class LogUtils {
    private static final String TAG = "Locate";
    private static volatile boolean logEnabled;

    private LogUtils() {
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void d(String message) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void log(Throwable throwable) {
        if (logEnabled && throwable != null) {
            Log.w(TAG, throwable.toString(), throwable);
        }
    }

    public static void log(Class<?> source, Throwable throwable) {
        if (logEnabled && throwable != null) {
            Log.w(TAG, (source == null ? "" : source.getSimpleName() + ": ") + throwable, throwable);
        }
    }

    /**
     * A location as JSON for the diagnostics reports: provider, accuracy, fix time, coordinates
     * and its age at the given time (ms). Null for no location.
     */
    public static JSONObject getPointJs(MtLocation location, long now) {
        if (location == null) {
            return null;
        }
        JSONObject point = new JSONObject();
        try {
            point.put("type", location.getProvider());
            point.put("acc", location.getAccuracy());
            point.put("ts", location.getTime());
            point.put("age", now - location.getTime());
            point.put("lat", location.getLatitude());
            point.put("lng", location.getLongitude());
        } catch (JSONException e) {
            log(e);
        }
        return point;
    }

    /** Logs the wifi access points of a scan (BSSID and signal level). */
    public static void showWifiListLog(String title, MtScanResultInfo info) {
        if (!logEnabled || info == null) {
            return;
        }
        List<ScanResult> results = info.getScanResults();
        StringBuilder line = new StringBuilder(String.valueOf(title)).append(" size=")
                .append(results == null ? 0 : results.size());
        if (results != null) {
            for (ScanResult result : results) {
                line.append(' ').append(result.BSSID).append('/').append(result.level);
            }
        }
        Log.d(TAG, line.toString());
    }
}
