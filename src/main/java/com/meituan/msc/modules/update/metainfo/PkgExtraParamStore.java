/*
 * Keeps each app's extra key-value parameters in memory, one map per app id, for the life of the
 * process. addParam creates the app's map on first use, while removeParam and clearParams drop
 * single entries or the whole map. getParams hands out a copy.
 */
package com.meituan.msc.modules.update.metainfo;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra parameters an app sets for its package requests (AppPackageApi), kept per app while the
 * process lives; the package pre-downloader sends them along.
 */
public final class PkgExtraParamStore {

    private static final PkgExtraParamStore INSTANCE = new PkgExtraParamStore();

    private final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();

    private PkgExtraParamStore() {
    }

    public static PkgExtraParamStore getInstance() {
        return INSTANCE;
    }

    public void addParam(String appId, String key, String value) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> appParams;
        // The lock makes the check-then-create step atomic, so two threads adding an app's first
        // parameter cannot each create a map and lose one of the puts.
        synchronized (params) {
            appParams = params.get(appId);
            if (appParams == null) {
                appParams = new ConcurrentHashMap<>();
                params.put(appId, appParams);
            }
        }
        // A null value deletes the key rather than storing it, since a ConcurrentHashMap rejects
        // null values.
        if (value == null) {
            appParams.remove(key);
        } else {
            appParams.put(key, value);
        }
    }

    public void removeParam(String appId, String key) {
        Map<String, String> appParams = appId == null ? null : params.get(appId);
        if (appParams != null && key != null) {
            appParams.remove(key);
        }
    }

    public void clearParams(String appId) {
        if (appId != null) {
            params.remove(appId);
        }
    }

    /** A copy of the app's parameters, empty when it set none. */
    public Map<String, String> getParams(String appId) {
        Map<String, String> appParams = appId == null ? null : params.get(appId);
        // A copy is returned, so a later addParam or removeParam never changes a map a caller
        // already holds.
        return appParams == null ? Collections.<String, String>emptyMap() : new HashMap<>(appParams);
    }
}
