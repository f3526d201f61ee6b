/*
 * Holds the white-screen monitoring settings parsed from a JSON string, with one shared all-off
 * default used when the string is empty or not valid JSON. register stores a single callback,
 * hooks the shared listener to Horn's "usability_white_screen" key and returns the config parsed
 * from Horn's cached value. Later changes reach the stored callback through HornConfigListener.
 * The should* methods then draw from one shared Random to decide, per page, whether to measure
 * rendering and whether to take a snapshot.
 */
package com.sankuai.meituan.feedbackblock.blank;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.utils.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class BlankRemoteConfig {
    /**
     * Shared by every instance; each sampling decision draws one value in [0, 1) from it.
     */
    public static final Random random = new Random();
    /**
     * Stays null until register succeeds; HornConfigListener reads it on every change and skips
     * delivery while it is null.
     */
    public static final AtomicReference<RemoteConfigCallback> callbackRef = new AtomicReference<>(null);

    // 默认配置
    public static final BlankRemoteConfig defaultConfig = new BlankRemoteConfig();

    // 是否开启白屏监控
    public final boolean enabled;
    // 默认全局渲染率采样比例
    public final double globalSampleRate;
    // 渲染率检查页面及采样比例，未配置的页面使用默认全局渲染率采样
    public final Map<String, Double> pageSampleRates;

    // 是否开启白屏快照
    public final boolean snapshotEnabled;
    // 页面白屏后5s内实时快照采样比例，未配置的页面使用"*"的比例，均未配置则不采集快照
    public final Map<String, Double> snapshotPagesOn5s;
    // 页面白屏后离开时快照采样比例，未配置的页面使用"*"的比例，均未配置则不采集快照
    public final Map<String, Double> snapshotPagesOnLeave;

    /**
     * Everything off and every map empty, so each should* method returns false for any page.
     */
    public BlankRemoteConfig() {
        enabled = false;
        globalSampleRate = 0;
        pageSampleRates = Collections.emptyMap();
        snapshotEnabled = false;
        snapshotPagesOn5s = Collections.emptyMap();
        snapshotPagesOnLeave = Collections.emptyMap();
    }

    /**
     * Missing keys fall back to off, zero or empty; only a string that is not a JSON object
     * throws. Without a "snapshot" object, snapshots are off and both snapshot maps are empty.
     */
    public BlankRemoteConfig(@NonNull String configStr) throws JSONException {
        JSONObject json = new JSONObject(configStr);
        enabled = json.optBoolean("enable", false);
        globalSampleRate = json.optDouble("globalSampleRate", 0);
        pageSampleRates = parseRates(json.optJSONObject("pageSampleRate"));

        JSONObject snapshotJson = json.optJSONObject("snapshot");
        if (snapshotJson == null) {
            snapshotEnabled = false;
            snapshotPagesOn5s = Collections.emptyMap();
            snapshotPagesOnLeave = Collections.emptyMap();
        } else {
            snapshotEnabled = snapshotJson.optBoolean("enable", false);
            snapshotPagesOn5s = parseRates(snapshotJson.optJSONObject("pagesOn5s"));
            snapshotPagesOnLeave = parseRates(snapshotJson.optJSONObject("pagesOnLeave"));
        }
    }

    /**
     * Keeps each non-empty key whose value reads as a number of at least 0. Because -1 is the
     * fallback, non-numeric and negative values are both dropped. Example:
     * {"a":0.5,"b":"x","c":-2} gives {a=0.5}. Null or empty input returns an immutable empty map.
     */
    public static Map<String, Double> parseRates(@Nullable JSONObject json) {
        if (json == null || json.length() <= 0) {
            return Collections.emptyMap();
        }

        final Map<String, Double> map = new HashMap<>(json.length());
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            final String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            double rate = json.optDouble(key, -1);
            if (rate >= 0) {
                map.put(key, rate);
            }
        }
        return map;
    }

    /**
     * Never returns null: empty input and JSON errors both give the shared default, and the JSON
     * error is logged first.
     */
    public static BlankRemoteConfig parse(@Nullable String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return defaultConfig;
        }

        try {
            return new BlankRemoteConfig(configStr);
        } catch (JSONException e) {
            Logger2.logError("PageBlankMonitor", "BlankRemoteConfig fail to parse config str=", e);
            return defaultConfig;
        }
    }

    @NonNull
    public static BlankRemoteConfig register(@NonNull RemoteConfigCallback callback) {
        // compareAndSet from null lets only the first caller register with Horn. A second call
        // keeps the existing callback, logs, and gets the default config back rather than the
        // cached one.
        if (callbackRef.compareAndSet(null, callback)) {
            Horn.register("usability_white_screen", HornConfigListener.instance);
            // The cached value gives an immediate config, so the caller does not wait for the
            // first change notification.
            return parse(Horn.accessCache("usability_white_screen"));
        } else {
            Logger2.logInfo("PageBlankMonitor", "BlankRemoteConfig callback has been registered");
            return defaultConfig;
        }
    }

    @MainThread
    public final boolean shouldSamplePage(@NonNull final String pageId) {
        if (!this.enabled) {
            return false;
        }

        // A per-page rate overrides the global one. Example: with globalSampleRate 0.2 and no
        // entry for the page, about 20% of calls return true; a rate of 1 or more always passes,
        // and 0 never does.
        Double rate = pageSampleRates.get(pageId);
        if (rate == null) {
            rate = globalSampleRate;
        }
        return random.nextDouble() < rate;
    }

    @MainThread
    public final boolean shouldSnapshotOn5s(@NonNull final String pageId) {
        // A snapshot needs both the monitoring switch and the snapshot switch to be on.
        if (!this.enabled || !this.snapshotEnabled) {
            return false;
        }
        return isSampled(snapshotPagesOn5s, pageId);
    }

    @MainThread
    public final boolean shouldSnapshotOnLeave(@NonNull final String pageId) {
        if (!this.enabled || !this.snapshotEnabled) {
            return false;
        }
        return isSampled(snapshotPagesOnLeave, pageId);
    }

    public final boolean isSampled(@NonNull final Map<String, Double> map, @NonNull final String pageId) {
        // Lookup tries the exact page id first, then the "*" entry; with neither, the page is
        // never sampled. Example: {"*":0.1} gives any unlisted page about a 10% chance.
        if (TextUtils.isEmpty(pageId)) {
            return false;
        }

        Double rate = map.get(pageId);
        if (rate == null) {
            rate = map.get("*");
        }
        return rate != null && random.nextDouble() < rate;
    }

    public interface RemoteConfigCallback {
        @WorkerThread
        void onRemoteConfig(@NonNull BlankRemoteConfig remoteConfig);
    }
}
