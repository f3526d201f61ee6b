package com.meituan.android.neohybrid.neo.tunnel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Parameters handed from the native side to Neo pages: business params kept per container (its
 * intent query, intent extras, arguments and flags set by the container), and global params shared
 * by every container (such as the SDK version or device facts).
 */
public final class ParamTunnel {

    private static final ParamTunnel INSTANCE = new ParamTunnel();

    private final Map<Object, Map<String, Object>> businessParams = new WeakHashMap<>();
    private final Map<String, Object> globalParams = new HashMap<>();

    private ParamTunnel() {
    }

    public static ParamTunnel getInstance() {
        return INSTANCE;
    }

    /** Sets one business param of the owner's container; a null owner or key is ignored. */
    public synchronized void putParam(Object owner, String key, Object value) {
        if (owner == null || key == null) {
            return;
        }
        Map<String, Object> params = businessParams.get(owner);
        if (params == null) {
            params = new HashMap<>();
            businessParams.put(owner, params);
        }
        params.put(key, value);
    }

    /** Copies the query parameters of the intent's URI. */
    public void putIntentParams(Object owner, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            putParam(owner, name, uri.getQueryParameter(name));
        }
    }

    public void putIntentExtras(Object owner, Intent intent) {
        if (intent != null) {
            putBundleParams(owner, intent.getExtras());
        }
    }

    public void putBundleParams(Object owner, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            putParam(owner, key, bundle.get(key));
        }
    }

    /** A copy of the owner's business params, empty when it has none. */
    public synchronized Map<String, Object> getBusinessParams(Object owner) {
        Map<String, Object> params = owner == null ? null : businessParams.get(owner);
        return params == null ? new HashMap<String, Object>() : new HashMap<>(params);
    }

    /** Replaces the owner's business params, as read back from saved state. */
    public synchronized void setBusinessParams(Object owner, Map<String, Object> params) {
        if (owner == null) {
            return;
        }
        if (params == null) {
            businessParams.remove(owner);
        } else {
            businessParams.put(owner, new HashMap<>(params));
        }
    }

    public synchronized void put(String key, Object value) {
        if (key != null) {
            globalParams.put(key, value);
        }
    }

    public synchronized Object getValue(String key) {
        return globalParams.get(key);
    }

    public synchronized Map<String, Object> getGlobalParams() {
        return new HashMap<>(globalParams);
    }

    /** Adds the saved global params to the current ones. */
    public synchronized void setGlobalParams(Map<String, Object> params) {
        if (params != null) {
            globalParams.putAll(params);
        }
    }
}
