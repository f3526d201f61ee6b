package com.meituan.android.paybase.fingerprint.cache;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.paybase.config.PayConfig;

/**
 * The phone's record of each user's fingerprint pay, in the pay storage channel: "open" once the
 * user turned it on here; cleared to start again.
 */
public final class FingerprintCacheUtils {
    private static final String CHANNEL = "jinrong_sdk_data_set";
    private static final String KEY_OPEN_STATUS = "fingerprint_pay_open_status_";

    private FingerprintCacheUtils() {
    }

    /** Forgets what was recorded for the user. */
    public static void clearStatus(String userId) {
        CIPStorageCenter storage = storage();
        if (storage != null) {
            storage.remove(KEY_OPEN_STATUS + userId);
        }
    }

    /** Records that the user turned fingerprint pay on. */
    public static void saveOpenStatus(String userId) {
        CIPStorageCenter storage = storage();
        if (storage != null) {
            storage.setBoolean(KEY_OPEN_STATUS + userId, true);
        }
    }

    private static CIPStorageCenter storage() {
        Context context = PayConfig.getContext();
        return context == null ? null : CIPStorageCenter.instance(context, CHANNEL);
    }
}
