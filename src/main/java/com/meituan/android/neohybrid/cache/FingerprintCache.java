/*
 * Caches a fingerprint string together with a snapshot of device info: imei, imsi, network type
 * and a timestamp. getFingerprint2 returns the cached string while the snapshot still matches
 * freshly read device info. Otherwise it fetches from the fingerprint manager on the calling
 * thread and caches the result. refreshAsync does the fetch on a background task, and an
 * AtomicBoolean lets only one such refresh run at a time. The cache pair is replaced as a whole,
 * never mutated.
 */
package com.meituan.android.neohybrid.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.android.mrn.utils.thread.NetworkUtils;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class FingerprintCache {
    /**
     * Starts with an empty buffer, so the first getFingerprint2 call always fetches.
     */
    public static Pair<StringBuffer, JSONObject> cachedFingerprint = new Pair<>(new StringBuffer(), new JSONObject());
    public static final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * 同步方法
     */
    public static synchronized String getFingerprint2() {
        String result = null;
        // A null context also forces a fetch, even when the cache holds a string.
        if (NeoEnvironment.getContext() != null && !TextUtils.isEmpty(cachedFingerprint.first)
                && isCacheValid(cachedFingerprint.second)) {
            // 缓存有效
            result = cachedFingerprint.first.toString();
        } else {
            // 缓存无效
            result = NeoEnvironment.getFingerprintManager().getFingerprint();
            // updateCache skips an empty result, so an empty fingerprint is returned but not
            // cached.
            updateCache(result);
        }
        return result;
    }

    /**
     * 获取并构建设备ID信息的方法
     */
    @Nullable
    public static JSONObject buildDeviceInfo() {
        Context context = NeoEnvironment.getContext();
        if (context == null) {
            return null;
        }
        // These defaults survive only if a lookup throws before the variable is reassigned.
        String imei = "unknown";
        String imsi = "unknown";
        String network = "unknown";
        try {
            imei = AppUtil.getIMEI1(context);
            // A null IMEI becomes an empty string, which does not count as unknown.
            if (imei == null) {
                imei = "";
            }
            if ("000000000000000".equals(imei)) {
                imei = "unknown";
            }
            // A null IMSI becomes an empty string, which also does not count as unknown.
            imsi = AppUtil.getIMSI(context);
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            e.toString();
            AppLifecycleLog.logIfEnabled();
        }
        try {
            network = NetworkUtils.getNetworkType(context);
        } catch (Exception e) {
        }
        // Gives null only when all three fields are still unknown. Any known field, even an empty
        // string, produces a snapshot.
        if ("unknown".equals(imei) && "unknown".equals(imsi) && "unknown".equals(network)) {
            return null;
        }
        JSONObject cachedJson = new JSONObject();
        try {
            cachedJson.put("imei", imei);
            cachedJson.put("imsi", imsi);
            cachedJson.put("network", network);
            // The timestamp makes each new snapshot differ from the cached one, which is why
            // isCacheValid tolerates a timestamp gap.
            cachedJson.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            return null;
        }
        return cachedJson;
    }

    /**
     * 静态方法，判断缓存是否有效
     */
    public static boolean isCacheValid(@Nullable JSONObject cachedJson) {
        /**
         * 缓存有效的条件：
         * 1. cachedJson包含新构建的JSON对象中的全部key
         * 2. 各key对应的内容一致
         * 3. 或者时间戳相差在890000ms以内
         */
        if (cachedJson == null || cachedJson.length() <= 0) {
            return false;
        }
        JSONObject currentJson = buildDeviceInfo();
        if (currentJson == null || currentJson.length() <= 0) {
            return false;
        }
        // Walks the keys of the fresh snapshot. A key missing from the cached one invalidates the
        // cache.
        Iterator<String> cachedKeys = currentJson.keys();
        while (cachedKeys.hasNext()) {
            String key = cachedKeys.next();
            if (!cachedJson.has(key)) {
                return false;
            }
            try {
                // The first differing key decides the result. Only a timestamp gap of at most
                // 890000 ms keeps the cache valid: a cached 1000 against a current 800000 is a gap
                // of 799000, so valid, while a current 900000 gives 899000, so invalid.
                if (!cachedJson.get(key).equals(currentJson.get(key))) {
                    return "timestamp".equals(key) && (currentJson.getLong("timestamp") -
                            cachedJson.getLong("timestamp")) <= 890000L;
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保存缓存方法
     */
    public static void updateCache(@Nullable String fingerprint) {
        if (TextUtils.isEmpty(fingerprint)) {
            return;
        }
        // The device snapshot may be null. In that case isCacheValid fails on the next read and a
        // fresh fetch follows.
        cachedFingerprint = new Pair<>(new StringBuffer(fingerprint),
                buildDeviceInfo());
    }

    /**
     * 异步刷新(后台任务)
     */
    public static void refreshAsync() {
        // compareAndSet claims the flag atomically, so a second call during a running refresh
        // returns at once.
        if (!refreshing.compareAndSet(false, true)) {
            // 已经在刷新中，避免并发任务
            return;
        }
        new PayAsyncTask(){

            @Override
            public final Object doInBackground(Object[] params) {
                return NeoEnvironment.getFingerprintManager().getFingerprint();
            }

            @Override
            public final void onPostExecute(Object s) {
                // The flag is cleared only after the cache is updated. A later refresh cannot
                // start until this one has stored its result.
                updateCache((String) s);
                refreshing.set(false);
            }
        }.exe();
    }
}
