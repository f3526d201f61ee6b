package com.meituan.android.pay.base.utils.function;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import rx.functions.Func0;

public final class StringUtils {

    /**
     * A null value matches a null entry. With no comparisons given, the result is false.
     */
    public static boolean equalsAny(String value, String... comparison) {
        for (String cmpStr : comparison) {
            if (TextUtils.equals(value, cmpStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both null and "" fall back to defaultValue.
     */
    public static String defaultIfEmpty(String value, String defaultValue) {
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    // A null object falls back to the value supplied by defaultValue.
    @SuppressWarnings("unchecked")
    public static <T> T orDefault(T object, @NonNull Func0<T> defaultValue) {
        if (object != null) {
            return object;
        }
        return defaultValue.call();
    }
}
