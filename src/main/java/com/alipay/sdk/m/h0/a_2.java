package com.alipay.sdk.m.h0;

import android.text.TextUtils;

/**
 * Text helper that the shrinker placed in this package. The IM SDK's call forms live here:
 * F(text), whether text is null or empty, and i(a, b), whether two texts are equal (two nulls are).
 */
public final class a_2 {

    private a_2() {
    }

    public static boolean F(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean i(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
