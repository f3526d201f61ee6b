/*
 * Parses nullable strings leniently. Each parser trims the input and, for null, blank or
 * unparseable text, returns a fixed fallback instead of throwing: -1.0 for doubles, 0.0001 for
 * floats, 0 for ints and the caller's value for longs. Two further checks test whether a float or
 * a double lies very close to zero.
 */
package com.meituan.retail.common.android.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StringParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static double parseDouble(@Nullable String str) {
        if (PatchProxy.isSupport(new Object[]{str, new Double(-1.0d)}, (Object) null, changeQuickRedirect, 3241733)) {
            return ((Double) PatchProxy.accessDispatch(new Object[]{str, new Double(-1.0d)}, (Object) null, changeQuickRedirect, 3241733)).doubleValue();
        }
        // "  3.5 " parses to 3.5 after trimming; input "-1" also returns -1.0, so a failure cannot
        // be told apart from a real -1.
        if (TextUtils.isEmpty(str)) {
            return -1.0d;
        }
        double result = -1.0d;
        String newStr = str.trim();
        if (TextUtils.isEmpty(newStr)) {
            return -1.0d;
        }
        try {
            // Double.parseDouble also accepts forms such as 1e3, NaN and Infinity.
            return Double.parseDouble(newStr);
        } catch (Exception e) {
            return result;
        }
    }

    public static float parseFloat(@Nullable String str) {
        if (PatchProxy.isSupport(new Object[]{str, new Float(0.0001f)}, (Object) null, changeQuickRedirect, 13152542)) {
            return ((Float) PatchProxy.accessDispatch(new Object[]{str, new Float(0.0001f)}, (Object) null, changeQuickRedirect, 13152542)).floatValue();
        }
        // The float fallback is 1.0E-4, so "abc" returns 0.0001 rather than zero.
        if (TextUtils.isEmpty(str)) {
            return 1.0E-4f;
        }
        float result = 1.0E-4f;
        String newStr = str.trim();
        if (TextUtils.isEmpty(newStr)) {
            return 1.0E-4f;
        }
        try {
            return Float.parseFloat(newStr);
        } catch (Exception e) {
            return result;
        }
    }

    public static int parseInt(@Nullable String str) {
        if (PatchProxy.isSupport(new Object[]{str, new Integer(0)}, (Object) null, changeQuickRedirect, 4138531)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{str, new Integer(0)}, (Object) null, changeQuickRedirect, 4138531)).intValue();
        }
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int result = 0;
        String newStr = str.trim();
        if (TextUtils.isEmpty(newStr)) {
            return 0;
        }
        try {
            // Integer.parseInt rejects decimals and values beyond int range, so "4.2" and
            // "3000000000" both return 0.
            return Integer.parseInt(newStr);
        } catch (Exception e) {
            return result;
        }
    }

    public static long parseLong(@Nullable String str, long defaultValue) {
        if (PatchProxy.isSupport(new Object[]{str, new Long(defaultValue)}, (Object) null, changeQuickRedirect, 7591791)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{str, new Long(defaultValue)}, (Object) null, changeQuickRedirect, 7591791)).longValue();
        }
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        String newStr = str.trim();
        if (TextUtils.isEmpty(newStr)) {
            return defaultValue;
        }
        try {
            // Out-of-range text such as 9223372036854775808 falls back to defaultValue.
            return Long.parseLong(newStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isFloatNearZero(float val) {
        if (PatchProxy.isSupport(new Object[]{new Float(val), new Float(0.0f)}, (Object) null, changeQuickRedirect, 12251045)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Float(val), new Float(0.0f)}, (Object) null, changeQuickRedirect, 12251045)).booleanValue();
        }
        // The float is widened to double and compared with 1e-6: 5e-7 counts as near zero, 2e-6
        // does not, and NaN never does.
        return Math.abs(val - 0.0f) < 1.0E-6d;
    }

    public static boolean isDoubleNearZero(double val) {
        if (PatchProxy.isSupport(new Object[]{new Double(val), new Double(1.0E-15d)}, (Object) null, changeQuickRedirect, 16649103)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Double(val), new Double(1.0E-15d)}, (Object) null, changeQuickRedirect, 16649103)).booleanValue();
        }
        // Only magnitudes strictly below 1e-15 count; NaN fails the comparison, so it returns
        // false.
        return Math.abs(val) < Math.abs(1.0E-15d);
    }
}
