package com.meituan.retail.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.retail.common.mrn.MrnCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the mall's MRN pages. */
public final class MrnUtils {
    /** The business every mall bundle belongs to: its bundles are "rn_maicai_<entry>". */
    public static final String BIZ_NAME = "maicai";

    private MrnUtils() {
    }

    public static String getBundleName(String entry) {
        return entry == null ? null : "rn_" + BIZ_NAME + "_" + entry;
    }

    /** The strings under key, or null when the key holds no array. */
    public static List<String> getStringList(JSONObject config, String key) {
        JSONArray array = config == null || key == null ? null : config.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** Puts value into the bundle under its own type; other objects go as their text, null as null. */
    public static void putValue(String key, Object value, Bundle bundle) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, value.toString());
        }
    }

    /** MRN is ready once its set-up gave it the application context. */
    public static void prepare(MrnCallback callback) {
        if (AppContextHolder.getContext() != null) {
            callback.onSuccess();
        } else {
            callback.onFailure(new IllegalStateException("MRN is not set up"));
        }
    }

    /** Loads the delegate's page again. */
    public static void retry(MRNBaseActivity delegate, MrnCallback callback) {
        if (delegate == null || delegate.isFinishing()) {
            callback.onFailure(new IllegalStateException("no MRN page to reload"));
            return;
        }
        delegate.reload();
        callback.onSuccess();
    }
}
