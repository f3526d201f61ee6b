package com.meituan.android.paybase.fingerprint.util;

import android.content.Context;

import com.meituan.android.paybase.config.PayConfig;

/**
 * Per-user fingerprint lock state of the pay SDK, kept in its own preferences file keyed by user
 * id.
 */
public final class FingerprintLockHelper {

    public static final String PREFS_NAME = "paybase_fingerprint_lock";

    /** True unless a lock is stored for userId; with no pay context nothing is stored. */
    public static boolean isNotLocked(String userId) {
        Context context = PayConfig.getContext();
        if (context == null) {
            return true;
        }
        return !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(userId), false);
    }
}
