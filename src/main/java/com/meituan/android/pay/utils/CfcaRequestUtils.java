/*
 * Keeps a per-Activity string map of parameters: getCfcaParams lazily creates the map for an
 * Activity, putCfcaParams writes into it, getCfcaParamsValue reads one entry, getParams parses one
 * entry as JSON object text into a new HashMap, and resetPassThroughParams empties the map. The
 * maps live in a static WeakHashMap keyed by the Activity, so an Activity's map can be dropped
 * once that Activity is no longer strongly reachable. Every method goes through getCfcaParams, so
 * even reading or clearing creates an empty map for an Activity that had none.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CfcaRequestUtils {
    @MTPaySuppressFBWarnings("LI_LAZY_INIT_STATIC")
    public static final WeakHashMap<Activity, ConcurrentHashMap<String, String>> cfcaParamsByActivity = new WeakHashMap<>();

    public CfcaRequestUtils() {

    }

    /**
     * Returns the map for this Activity, inserting an empty one on first use, so callers never get
     * null; later calls return the same map instance while the entry lives.
     */
    public static ConcurrentHashMap<String, String> getCfcaParams(Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("CFCARequestUtils", "getCFCAParams");
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity ref = activityWeakReference.get();

        if (cfcaParamsByActivity.get(ref) == null) {
            cfcaParamsByActivity.put(ref, new ConcurrentHashMap<String, String>());
        }

        return cfcaParamsByActivity.get(ref);
    }

    /**
     * Returns the stored string for key, or null when the map is empty or has no such key.
     */
    public static String getCfcaParamsValue(Activity activity, String key) {
        NativeCodeRemovalMonitor.reportClassMethod("CFCARequestUtils", "getCFCAParamsValue");
        ConcurrentHashMap<String, String> cfcaParams = getCfcaParams(activity);

        if (!CollectionUtils.isEmpty(cfcaParams) && cfcaParams.containsKey(key)) {
            return cfcaParams.get(key);
        }

        return null;
    }

    /**
     * Reads the value under key as JSON object text and copies each top-level field into a new
     * HashMap as a string, so a stored {"a":"1","b":2} yields a=1 and b=2. Returns null rather
     * than an empty map when the value is missing, empty, not a JSON object or has no fields.
     */
    public static HashMap<String, String> getParams(Activity activity, String key) {
        NativeCodeRemovalMonitor.reportClassMethod("CFCARequestUtils", "getParams");
        HashMap<String, String> map = new HashMap<>();
        String cfcaParamsValue = getCfcaParamsValue(activity, key);

        try {
            if (!TextUtils.isEmpty(cfcaParamsValue)) {
                JSONObject jsonObject = new JSONObject(cfcaParamsValue);
                Iterator<String> iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    String next = iterator.next();
                    String string = null;
                    // A field whose read fails is logged and still stored under its name with a
                    // null value.
                    try {
                        string = jsonObject.getString(next);
                    } catch (JSONException e) {
                        com.alipay.sdk.m.j.b_2.m0("CFCARequestUtils_getParams", e.getMessage());
                    }
                    map.put(next, string);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object stops here with nothing copied, so the empty map
            // makes the method return null below.
            e.printStackTrace();
        }

        if (map == null || map.size() <= 0) {
            return null;
        } else {
            return map;
        }
    }

    /**
     * Stores value under key in the Activity's map. ConcurrentHashMap.put throws on a null value,
     * so a null value reaches the catch, is stored as an empty string instead, and the failure is
     * logged with the key and value.
     */
    public static void putCfcaParams(Activity activity, String key, String value) {
        NativeCodeRemovalMonitor.reportClassMethod("CFCARequestUtils", "putCFCAParams");
        ConcurrentHashMap<String, String> cfcaParams = getCfcaParams(activity);

        try {
            cfcaParams.put(key, value);
        } catch (Exception e) {
            HashMap<String, Object> extra = new HashMap<>();
            if (value != null) {
                cfcaParams.put(key, value);
            } else if (value == null) {
                cfcaParams.put(key, "");
            }
            extra.put(key, value);
            com.alipay.sdk.m.j.b_2.n0("CFCARequestUtils_putCFCAParams", e.getMessage(), extra);
        }
    }

    /**
     * Empties the Activity's map in place; the map stays registered, so later puts reuse it.
     */
    public static void resetPassThroughParams(Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("CFCARequestUtils", "resetPassThroughParams");
        ConcurrentHashMap<String, String> cfcaParams = getCfcaParams(activity);

        if (cfcaParams != null) {
            cfcaParams.clear();
        }
    }
}
