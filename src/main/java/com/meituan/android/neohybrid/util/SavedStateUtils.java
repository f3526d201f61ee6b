/*
 * Keeps objects in a Bundle as JSON text, written with the shared Gson and read back into a
 * caller-given Type. Failures are reported: a write is skipped, and a read returns null.
 */
package com.meituan.android.neohybrid.util;

import android.os.Bundle;

import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public final class SavedStateUtils {

    public static <T> T restoreFromBundle(Bundle bundle, String key, Type type) {
        if (bundle != null && type != null) {
            Object serialized = bundle.get(key);
            // A missing key, or a value that is not a String, returns null without a report.
            if (serialized instanceof String) {
                try {
                    // The cast is unchecked, so if T differs from what type produces, the
                    // ClassCastException surfaces at the caller's assignment.
                    return (T) GsonProvider2.getGson().fromJson((String) serialized, type);
                } catch (Exception e) {
                    NeoSceneReporter.reportMessage(null, "neo_error", "SavedStateUtils.restoreFromBundle:key=" + key + ";e=" + e.getMessage());
                }
            }
        }
        return null;
    }

    public static void saveToBundle(Bundle bundle, String key, Object bundleData) {
        if (bundle != null && bundleData != null) {
            String serialized = null;
            try {
                // Strings and JSONObjects skip Gson and are stored as their text; JSONObject's
                // toString is already JSON.
                if (!(bundleData instanceof String) && !(bundleData instanceof JSONObject)) {
                    serialized = GsonProvider2.getGson().toJson(bundleData);
                } else {
                    serialized = bundleData.toString();
                }
            } catch (Exception | Error e) {
                NeoSceneReporter.reportErrorMessage(null, "SavedStateUtils.saveToBundle:key=" + key + ";e=" + e.toString());
            }
            // On failure nothing is written, so an earlier value under key stays in place; a null
            // bundleData has the same effect.
            if (serialized != null) {
                bundle.putString(key, serialized);
            }
        }
    }

    public static Map<String, Object> restoreMap(Bundle bundle, String key) {
        return restoreFromBundle(bundle, key, ReflectionUtils.StringObjectMapType.TYPE);
    }

    public static void saveMap(Bundle bundle, String key, Map<String, Object> result) {
        saveToBundle(bundle, key, result);
    }

}
