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

    /** A bundle's type: its id up to the first "_" ("ml_rank" is "ml"); "unknown" without an id. */
    public static String getBundleType(String bundleId) {
        if (bundleId == null || bundleId.isEmpty()) {
            return "unknown";
        }
        int end = bundleId.indexOf('_');
        return end > 0 ? bundleId.substring(0, end) : bundleId;
    }
}
