/*
 * Debug-kit switches for the offline cache, prefetch and preset bundles of Recce businesses. Cache
 * and prefetch flags are kept per business in static maps holding "1" or "0", and the preset flag
 * is a nullable Boolean; all three are persisted as strings through StorageUtils and reloaded by
 * init. Each switch edits the in-memory Horn bean, records the flag, broadcasts the bean's JSON to
 * this app's own package, and then saves all statuses. Reads before init see only the defaults:
 * cache on, prefetch on, preset open.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.abtest.RecceABTestHornBean;
import com.meituan.android.recce.abtest.RecceABTestHornManager;
import com.meituan.android.recce.utils.GsonProvider;
import com.meituan.android.recce.utils.StorageUtils;
import com.meituan.retail.c.android.utils.aop.GuardedBroadcast;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RecceOfflineManagerForDebugKit {

    private static final String TAG = "RecceOfflineForDebugKit";

    private static final HashMap<String, String> cacheStatus = new HashMap<>();
    private static final HashMap<String, String> prefetchStatus = new HashMap<>();
    private static Boolean presetStatus;

    /**
     * Clears the Horn, preset and Diva copies of the business's offline files; the overload below
     * limits this to one version.
     */
    public static void clearOfflineCache(Context context, String bizName) {
        RecceOfflineFileHornManager.clear(context, bizName);
        RecceOfflineFilePresetManager.clear(context, bizName);
        RecceOfflineFileDivaManager.clear(bizName);
    }

    public static void clearOfflineCache(Context context, String bizName, String version) {
        RecceOfflineFileHornManager.clear(context, bizName, version);
        RecceOfflineFilePresetManager.clear(context, bizName, version);
        RecceOfflineFileDivaManager.clear(bizName, version);
    }

    public static boolean enablePrefetch(Context context, String bizName) {
        // A business with no recorded flag counts as prefetch enabled; only a stored "0" turns it
        // off.
        return TextUtils.isEmpty(prefetchStatus.get(bizName)) || TextUtils.equals(prefetchStatus.get(bizName), "1");
    }

    public static boolean isDisableCache(Context context, String bizName) {
        // Only an explicit "0" disables the cache, so an unknown business keeps caching.
        return TextUtils.equals(cacheStatus.get(bizName), "0");
    }

    /**
     * Saved flags are reapplied to the current Horn bean only when some flag was stored, and each
     * reapply also broadcasts and saves again. For example, with stored cache flags {"a":"0"},
     * init(context, "b") calls switchCacheStatus for "b" with open true, because "b" has no entry.
     */
    public static void init(Context context, String bizName) {
        loadStatus(context);
        if (cacheStatus.size() > 0) {
            switchCacheStatus(context, bizName, !isDisableCache(context, bizName));
        }
        if (prefetchStatus.size() > 0) {
            switchPrefetchStatus(context, bizName, enablePrefetch(context, bizName));
        }
    }

    public static boolean isPresetOpen(Context context) {
        return presetStatus == null || presetStatus.booleanValue();
    }

    private static void loadCacheStatus(Context context) {
        // Loads once per process, while the map is still empty; a missing or unparsable stored
        // value leaves it empty, since parse exceptions are caught.
        if (cacheStatus.size() > 0) {
            return;
        }
        HashMap<String, String> oldCacheStatus = null;
        try {
            oldCacheStatus = GsonProvider.getInstance().fromJson(
                    StorageUtils.getString(context, "cache_status"),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        } catch (Exception ex) {
            ex.getMessage();
        }
        if (oldCacheStatus != null) {
            cacheStatus.putAll(oldCacheStatus);
        }
    }

    private static void loadPrefetchStatus(Context context) {
        if (prefetchStatus.size() > 0) {
            return;
        }
        HashMap<String, String> oldPrefetchStatus = null;
        try {
            oldPrefetchStatus = GsonProvider.getInstance().fromJson(
                    StorageUtils.getString(context, "prefetch_status"),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        } catch (Exception ex) {
            ex.getMessage();
        }
        if (oldPrefetchStatus != null) {
            prefetchStatus.putAll(oldPrefetchStatus);
        }
    }

    private static void loadPresetStatus(Context context) {
        String status = StorageUtils.getString(context, "preset_status");
        // An empty stored value keeps presetStatus as it is, so null still means open; "1" opens
        // and any other value closes.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        presetStatus = TextUtils.equals(status, "1");
    }

    private static void loadStatus(Context context) {
        loadCacheStatus(context);
        loadPrefetchStatus(context);
        loadPresetStatus(context);
    }

    private static void saveHorn(Context context, String config, String content) {
        Intent intent = new Intent("com.meituan.android.recce.debug.offline");
        Bundle bundle = new Bundle();
        bundle.putString("configName", config);
        bundle.putString("content", content);
        intent.putExtras(bundle);
        // Restricting the intent to this app's package keeps the broadcast inside the app; the
        // extras carry the config name and the bean JSON.
        intent.setPackage(context.getPackageName());
        GuardedBroadcast.sendBroadcast(context, intent);
    }

    private static void saveStatus(Context context) {
        StorageUtils.setString(context, "prefetch_status", GsonProvider.getInstance().toJson(prefetchStatus));
        StorageUtils.setString(context, "cache_status", GsonProvider.getInstance().toJson(cacheStatus));
        // A null preset flag is saved as "1", matching isPresetOpen's default.
        StorageUtils.setString(context, "preset_status", presetStatus != null && !presetStatus.booleanValue() ? "0" : "1");
    }

    public static boolean switchCacheStatus(Context context, String bizName, boolean open) {
        RecceOfflineHornBusinessBean recceOfflineHornBusinessBean =
                RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(bizName);
        // Without a Horn bean for this business nothing is changed or saved, and false is
        // returned.
        if (recceOfflineHornBusinessBean == null) {
            new StringBuilder().append("switchCacheStatus: 当前业务 ").append(bizName).append(" 没有 Horn 配置，无法修改");
            return false;
        }
        // The bean stores the inverse of open, while the status map stores open itself as "1" or
        // "0".
        recceOfflineHornBusinessBean.setDisableCache(!open);
        cacheStatus.put(bizName, open ? "1" : "0");
        saveHorn(context, getConfig(bizName), GsonProvider.getInstance().toJson(recceOfflineHornBusinessBean));
        saveStatus(context);
        return true;
    }

    public static boolean switchPrefetchStatus(Context context, String bizName, boolean open) {
        RecceOfflineHornBusinessBean recceOfflineHornBusinessBean =
                RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(bizName);
        if (recceOfflineHornBusinessBean == null) {
            new StringBuilder().append("switchPrefetchStatus: 当前业务 ").append(bizName).append(" 没有 Horn 配置，无法修改");
            return false;
        }
        recceOfflineHornBusinessBean.setEnablePrefetch(open);
        prefetchStatus.put(bizName, open ? "1" : "0");
        saveHorn(context, getConfig(bizName), GsonProvider.getInstance().toJson(recceOfflineHornBusinessBean));
        saveStatus(context);
        return true;
    }

    public static boolean switchPresetStatus(Context context, boolean open) {
        RecceABTestHornBean recceABTestHornBean = RecceABTestHornManager.getRecceABTestHornBean();
        if (recceABTestHornBean == null) {
            return false;
        } else {
            recceABTestHornBean.setDisablePresetOffline(!open);
            // Stored only after the A/B test bean exists, so a false return leaves the previous
            // preset state untouched.
            presetStatus = open;
            saveHorn(context, "recce_kernel_abtest", GsonProvider.getInstance().toJson(recceABTestHornBean));
            saveStatus(context);
            return true;
        }
    }

    private static String getConfig(String bizName) {
        // The demo business maps to a fixed config name; for others every "wasai_" is removed and
        // the rest is wrapped, so "wasai_shop" becomes "recce_offline_shop_test".
        return "wasai_recce_business_demo".equals(bizName) ? "recce_offline_recce_business_demo_test_v2" :
                "recce_offline_" + bizName.replace("wasai_", "") + "_test";
    }
}
