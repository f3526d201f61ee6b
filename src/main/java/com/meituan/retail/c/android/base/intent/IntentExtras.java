package com.meituan.retail.c.android.base.intent;

import android.content.Intent;

/** Reads a page's intent extras; the work is base.utils.IntentExtras'. */
public final class IntentExtras {

    private IntentExtras() {
    }

    /** The extra under key, or defaultValue when it is missing or of another type. */
    public static <T> T getExtra(Intent intent, String key, T defaultValue) {
        return com.meituan.retail.c.android.base.utils.IntentExtras.getExtra(intent, key, defaultValue);
    }

    /** The extra under key, or defaultValue, under the name the comment-success page calls. */
    public static <T> T get(Intent intent, String key, T defaultValue) {
        return getExtra(intent, key, defaultValue);
    }
}
