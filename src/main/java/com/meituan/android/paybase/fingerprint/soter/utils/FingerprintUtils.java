package com.meituan.android.paybase.fingerprint.soter.utils;

import android.content.Context;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

/**
 * Reports how a soter fingerprint check ended when it did not turn fingerprint pay on: refused by
 * the server with a soter status, or failed with an error.
 */
public final class FingerprintUtils {

    private FingerprintUtils() {
    }

    public static void reportVerifyFailure(Context context, String scene, int soterVerifyStatus) {
        AnalyseUtils.logEvent("FingerprintUtils", "reportVerifyFailure", scene, String.valueOf(soterVerifyStatus));
    }

    public static void reportVerifyException(Context context, String scene) {
        AnalyseUtils.logEvent("FingerprintUtils", "reportVerifyException", scene, "");
    }
}
