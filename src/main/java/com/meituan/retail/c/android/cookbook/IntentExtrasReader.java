/*
 * Typed reads of intent extras with a default, each passing straight through to
 * IntentExtras.getExtra.
 */
package com.meituan.retail.c.android.cookbook;

import android.content.Intent;

import com.meituan.retail.c.android.base.utils.IntentExtras;

/** Reads the cookbook pages' intent extras; the work is base.utils.IntentExtras'. */
public final class IntentExtrasReader {

    private IntentExtrasReader() {
    }

    /**
     * The default is boxed for the call, and the result is unboxed to a primitive long for callers
     * that want one.
     */
    public static long getLong(Intent intent, String key, long defaultValue) {
        return IntentExtras.getExtra(intent, key, Long.valueOf(defaultValue)).longValue();
    }

    public static Long readLong(Intent intent, String key, Long defaultValue) {
        return IntentExtras.getExtra(intent, key, defaultValue);
    }

    public static Integer getIntegerExtra(Intent intent, String key, Integer defaultValue) {
        return IntentExtras.getExtra(intent, key, defaultValue);
    }
}
