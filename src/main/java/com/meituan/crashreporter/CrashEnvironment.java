/*
 * Collects device and app details for crash reports and builds their JSON payloads. The context is
 * held weakly: getContext falls back to the app-wide holder, while getNetworkType and
 * getScreenSize fall back to "unknown" or "". toJson starts from the config's crash-info JSON and
 * lays the extras over it, calling any Provider values at that moment. getCrashInfo merges the
 * maps from registered listeners, and a failing listener is skipped. Both getCrashInfo and
 * registerListener lock the listener list.
 */
package com.meituan.crashreporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashEnvironment {

    public String screenSize;
    public ReporterConfig config;
    public WeakReference<Context> contextRef;
    public String osVersion;
    public String sdkVersion;
    public String model;
    public String manufacturer;
    public final ArrayList<CrashInfoListener> listeners = new ArrayList<>();
    /**
     * Keys must be Strings: a non-String key makes the cast in toJson throw, and that entry is
     * skipped.
     */
    public HashMap extras = new HashMap();

    public CrashEnvironment(Context context, ReporterConfig config) {
        this.contextRef = new WeakReference<>(context);
        this.config = config;
        this.osVersion = Build.VERSION.RELEASE;
        this.sdkVersion = "12.61.203";
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;

    }

    public interface Provider<T> {
        T get();
    }

    public final String getAppKey() {
        return config != null ? config.getAppKey() : "";
    }

    public final Context getContext() {
        Context context = contextRef != null ? contextRef.get() : null;
        return context != null ? context : AppContextHolder.INSTANCE.getContext();
    }


    public final JSONObject toJson() {
        JSONObject object;
        try {
            // A null config or an empty string makes the parse throw JSONException, so the result
            // starts as an empty object.
            object = new JSONObject(config != null ? config.getCrashInfoJson() : "");

        } catch (JSONException e) {
            object = new JSONObject();
        }

        // An extra with the same name replaces the config's value. Any throw, such as a failing
        // Provider, drops only that entry.
        for (Map.Entry entry : ((HashMap<String, Object>) extras).entrySet()) {
            try {
                if (entry.getValue() instanceof Provider) {
                    object.put((String) entry.getKey(), ((Provider) entry.getValue()).get());
                } else {
                    object.put((String) entry.getKey(), entry.getValue());
                }
            } catch (Throwable ignored) {
            }
        }

        return object;
    }

    public final JSONObject getCrashInfo(String uuid, boolean uncaught) {
        JSONObject result = new JSONObject();
        synchronized (listeners) {
            for (CrashInfoListener item : listeners) {
                try {
                    Map<String, Object> extra = item.getCrashInfo(uuid, uncaught);
                    // A later listener overwrites keys set by an earlier one. A null map throws
                    // inside the try and skips that listener.
                    for (Map.Entry<String, Object> entry : extra.entrySet()) {
                        result.put(entry.getKey(), entry.getValue());
                    }

                } catch (Throwable t) {
                }
            }
        }

        return result;
    }


    public final String getNetworkType() {
        Context context = contextRef != null ? contextRef.get() : null;
        // Unlike getContext, this does not fall back to the app-wide holder.
        return context != null ?  NetworkUtils.getNetworkType(context) : "unknown";
    }

    public final String getChannel() {
        return config != null ? config.getChannel() : "";
    }

    public final String getScreenSize() {
        // The value is cached after the first success, for example "1080*2340".
        if (!TextUtils.isEmpty(screenSize)) {
            return screenSize;
        }
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSize = dm.widthPixels + "*" + dm.heightPixels;
            return screenSize;
        }

        // Nothing is cached here, so a later call can compute the size once the context is
        // reachable.
        return "";
    }

    public final void registerListener(CrashInfoListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

    }

}
