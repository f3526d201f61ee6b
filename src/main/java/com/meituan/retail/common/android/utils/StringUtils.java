/*
 * Two null-tolerant string helpers: a blank check and a null-to-empty conversion.
 */
package com.meituan.retail.common.android.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null, empty and whitespace-only strings count as blank: null, "" and "  \t" give true, while
     * " a " gives false. trim() strips only characters up to U+0020, so a string of non-breaking
     * spaces is not blank.
     */
    public static boolean isBlank(String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12904078)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12904078)).booleanValue();
        }
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the same reference when the input is non-null, so callers never need a null check on
     * the result.
     */
    @NonNull
    public static String nullToEmpty(@Nullable String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13662814)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13662814);
        }
        return value == null ? "" : value;
    }
}
