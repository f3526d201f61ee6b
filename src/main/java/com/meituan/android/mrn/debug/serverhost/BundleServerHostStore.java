/*
 * Stores each bundle's dev-server setting as a JSON string in a private preferences file keyed by
 * bundle name. Values pass through JsonUtils on every read and write.
 */
package com.meituan.android.mrn.debug.serverhost;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/** Each bundle's dev-server setting, kept on the device by bundle name. */
public final class BundleServerHostStore {
    private static final String STORE = "mrn_bundle_server_host";

    private BundleServerHostStore() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** The bundle's setting; a bundle never set loads from no dev server. */
    public static BundleServerHostInfo get(String bundleName) {
        // When fromJson yields null, a default info is returned (disabled, no host), so callers
        // never receive null.
        BundleServerHostInfo info = JsonUtils.fromJson(prefs().getString(bundleName, null), BundleServerHostInfo.class);
        return info == null ? new BundleServerHostInfo() : info;
    }

    public static void put(String bundleName, BundleServerHostInfo info) {
        // apply() writes asynchronously.
        prefs().edit().putString(bundleName, JsonUtils.toJson(info)).apply();
    }

    public static Map<String, BundleServerHostInfo> getAll() {
        Map<String, BundleServerHostInfo> all = new HashMap<>();
        // Every stored key is read again through get, so each entry gets the same conversion and
        // default.
        for (String bundleName : prefs().getAll().keySet()) {
            all.put(bundleName, get(bundleName));
        }
        return all;
    }
}
