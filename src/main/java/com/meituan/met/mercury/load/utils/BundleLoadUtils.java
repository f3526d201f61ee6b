/*
 * Static helpers for the bundle loader. The central method resolves bundle metadata for a set of
 * bundle names. It prefers entries from the per-business LocalBundleStore, falls back to a network
 * fetch through BundleApiProvider, and reports each bundle's outcome through ReportSender. The
 * remaining methods are small utilities: copying a source into a freshly cleared target with a
 * shifted result code, reading real display metrics, reading a productType value from extra
 * params, emulator detection from Build properties, and emptiness checks that accept null.
 */
package com.meituan.met.mercury.load.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alipay.sdk.m.util.b_2;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.LocalBundleStore;
import com.meituan.met.mercury.load.report.ReportSender;
import com.meituan.met.mercury.load.retrofit.BundleApiProvider;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BundleLoadUtils {
    public static int copyFile(File source, File target) {
        // A missing source yields shiftResultCode(1), which is 1001. Otherwise any existing target
        // is deleted and its parent directory created. Then the code returned by
        // PrivacyHookHelper.unzipBrotli(source, target) is shifted the same way, so callers always
        // see codes 1000 away from the raw ones.
        if (!source.exists()) {
            return shiftResultCode(1);
        }
        if (target.exists()) {
            target.delete();
        }
        FileUtils.ensureParentDir(target);
        return shiftResultCode(PrivacyHookHelper.unzipBrotli(source, target));
    }

    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        // getRealMetrics reports the full physical display size without subtracting system
        // decorations such as the navigation bar.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Builds one result per bundle name that can be resolved, in the set's iteration order.
     * Returns null when business or bundleNames is empty, when b_2.s() or b_2.r() (used as appKey
     * and appVersion) is empty, or when BundleApiProvider yields no call for a cache miss; that
     * last case discards bundles gathered so far. An empty body or an exception only skips that
     * name. For example, three names with one cache hit, one fetch success and one failure give
     * two entries, with cacheHitCount 1 and s3HitCount 1.
     */
    @Nullable
    public static List<BundleData> getBundlesWithFallback(String business, Set<String> bundleNames, DDLoadParams loadParams) {
        boolean success;
        String bundleVersion;
        if (TextUtils.isEmpty(business) || bundleNames == null || bundleNames.isEmpty()) {
            return null;
        }
        String appKey = b_2.s();
        String appVersion = b_2.r();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appVersion)) {
            return null;
        }
        ArrayList bundles = new ArrayList(bundleNames.size());
        int s3HitCount = 0;
        int cacheHitCount = 0;
        for (String bundleName : bundleNames) {
            BundleData cachedBundle = LocalBundleStore.getInstance(business).getBundle(bundleName);
            // Without loadParams the product type stays "", so only cached bundles whose product
            // type is also "" can match below.
            String productType = "";
            if (loadParams != null) {
                productType = loadParams.getProductType(bundleName);
            }
            // A cached bundle is reused only when it targets the current app version and product type
            if (cachedBundle != null && !TextUtils.isEmpty(cachedBundle.targetAppVersionName) && cachedBundle.targetAppVersionName.equals(appVersion) && TextUtils.equals(productType, cachedBundle.getProductType())) {
                bundles.add(cachedBundle);
                cacheHitCount++;
                ReportSender.getInstance().reportFallback(business, true, true, bundleName, cachedBundle.getBundleVersion());
            } else {
                Call<BundleData> call = BundleApiProvider.getInstance().fetchBundle(business, bundleName, appKey, appVersion);
                if (call == null) {
                    return null;
                }
                try {
                    // execute runs the request synchronously, so each cache miss blocks the
                    // calling thread until the response or an exception arrives.
                    Response response = call.execute();
                    if (response == null || response.body() == null) {
                        success = false;
                        bundleVersion = "";
                    } else {
                        BundleData bundleData = (BundleData) response.body();
                        bundles.add(bundleData);
                        s3HitCount++;
                        bundleVersion = bundleData.getBundleVersion();
                        success = true;
                    }
                    // The second argument false marks a network fetch rather than a cache hit; a
                    // missing body is reported as a failure with an empty version.
                    ReportSender.getInstance().reportFallback(business, false, success, bundleName, bundleVersion);
                } catch (Throwable throwable) {
                    PayUtils.logMessage(String.format("%s-%s:processWithFallback, s3 failed, %s", business, bundleNames, throwable));
                    ReportSender.getInstance().reportFallback(business, false, false, bundleName, "");
                }
            }
        }
        PayUtils.logMessage(String.format("%s-%s:processWithFallback getFallbackMeta, cachedHitCount = %s, s3HitCount = %s", business, bundleNames, Integer.valueOf(cacheHitCount), Integer.valueOf(s3HitCount)));
        return bundles;
    }

    public static <T> T getFirst(List<T> list) {
        // Null for a null or empty list; otherwise the first element, which may itself be null.
        if (isListEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    public static <T> T getLast(List<T> list) {
        // Null for a null or empty list; otherwise the element at size - 1.
        if (isListEmpty(list)) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public static String getProductType(Map<String, List<ExtraParamsBean>> map, String bundleName) {
        // Returns "" when the map or bundleName is empty, when no list is stored for the name, or
        // when no entry has key productType with a String value. The first matching String value
        // wins, and non-String values are passed over.
        if (!isMapEmpty(map) && !TextUtils.isEmpty(bundleName)) {
            List<ExtraParamsBean> list = map.get(bundleName);
            if (isListEmpty(list)) {
                return "";
            }
            // Iterates a copy, so changes to the stored list during the loop do not disturb the
            // iteration.
            for (ExtraParamsBean extraParamsBean : new ArrayList<>(list)) {
                if ("productType".equals(extraParamsBean.getKey())) {
                    Object value = extraParamsBean.getValue();
                    if (value instanceof String) {
                        return (String) value;
                    }
                }
            }
        }
        return "";
    }

    public static boolean isEmulator() {
        // Any single marker is enough to report an emulator: a fingerprint starting with generic
        // or unknown, an emulator-style model, a Genymotion manufacturer, a product of google_sdk,
        // or brand and device both starting with generic. A brand starting with generic on its own
        // does not count.
        String fingerprint = Build.FINGERPRINT;
        if (!fingerprint.startsWith("generic") && !fingerprint.startsWith("unknown")) {
            String model = Build.MODEL;
            if (!model.contains("google_sdk") && !model.contains("Emulator") && !model.contains("Android SDK built for x86") && !Build.MANUFACTURER.contains("Genymotion") && (!Build.BRAND.startsWith("generic") || !Build.DEVICE.startsWith("generic")) && !"google_sdk".equals(Build.PRODUCT)) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(List<T> list) {
        return isListEmpty(list);
    }

    public static <K, V> boolean isEmptyMap(Map<K, V> map) {
        return isMapEmpty(map);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    // Moves a result code 1000 further away from zero, keeping its sign
    public static int shiftResultCode(int code) {
        // For example 0 becomes 1000, 5 becomes 1005 and -2 becomes -1002.
        return code >= 0 ? code + 1000 : code - 1000;
    }
}
