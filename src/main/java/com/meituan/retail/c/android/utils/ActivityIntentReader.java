package com.meituan.retail.c.android.utils;

import android.content.Intent;

import com.meituan.retail.c.android.base.utils.IntentExtras;

/** Reads a page's intent extras with a default; the work is base.utils.IntentExtras'. */
public final class ActivityIntentReader {

    private ActivityIntentReader() {
    }

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        return IntentExtras.getExtra(intent, key, defaultValue);
    }

    public static Integer getIntegerExtra(Intent intent, String key, Integer defaultValue) {
        return IntentExtras.getExtra(intent, key, defaultValue);
    }
}
