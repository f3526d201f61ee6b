package com.sankuai.waimai.alita.core.base.util;

import android.text.TextUtils;

/** Small helpers around bundle names. */
public final class AlitaBundleUtil {
    private AlitaBundleUtil() {
    }

    /** The value, or the fallback when it is null or empty. */
    public static String getOrDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
