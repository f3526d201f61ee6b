package com.meituan.retail.client.android.utils;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Null-safe reads from a Bundle: a null bundle, a missing key or a value of another type gives
 * the default.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /** The value under key if it has the default's type (any type for a null default), else the default. */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Bundle bundle, String key, T defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        return getValue(bundle, key, defaultValue);
    }

    public static int getInt(Bundle bundle, String key) {
        return getInt(bundle, key, 0);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        return getValue(bundle, key, defaultValue);
    }

    public static long getLong(Bundle bundle, String key) {
        return getValue(bundle, key, 0L);
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        return getValue(bundle, key, defaultValue);
    }

    public static int[] getIntArray(Bundle bundle, String key, int[] defaultValue) {
        Object value = getValue(bundle, key, (Object) null);
        return value instanceof int[] ? (int[]) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializable(Bundle bundle, String key, T defaultValue) {
        Object value = getValue(bundle, key, (Object) null);
        return value instanceof Serializable && (defaultValue == null || defaultValue.getClass().isInstance(value))
                ? (T) value : defaultValue;
    }
}
