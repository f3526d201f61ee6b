package com.meituan.retail.c.android.category.label.util;

import android.content.Intent;

import com.meituan.retail.c.android.base.utils.IntentExtras;

/** Reads the label page's intent extras; the work is IntentExtras'. */
public final class IntentParamUtils {

    private IntentParamUtils() {
    }

    /** The extra under key, or defaultValue when it is missing or of another type. */
    public static <T> T getExtra(Intent intent, String key, T defaultValue) {
        return IntentExtras.getExtra(intent, key, defaultValue);
    }
}
