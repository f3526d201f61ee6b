package com.meituan.msc.common.utils;

import android.app.Activity;

import com.meituan.msc.extern.IApiCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes an entry a page handed over (key and value) to the container's log. */
public final class Logger2 {

    private Logger2() {
    }

    /** Logs value under key with the page's activity; the callback, when given, hears the entry. */
    public static void handle(String key, Activity activity, IApiCallback callback, String value) {
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        MSCLogger.info("Logger2", key, value, page);
        if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("key", key);
                result.put("value", value);
            } catch (JSONException ignored) {
                // Only string values are put, which never fails.
            }
            callback.onSuccess(result);
        }
    }
}
