/*
 * Lazily creates one MtTelephonyManager from the privacy context and forwards telephony queries to
 * it. While no context is available, the queries return an empty string, or null for the service
 * state.
 */
package com.meituan.android.privacy.aop;

import android.os.Build;
import android.telephony.ServiceState;

import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.impl.PrivacyContextHolder;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

public final class TelephonyHookHelper {

    public static volatile MtTelephonyManager telephonyManager;

    /**
     * Uses double-checked locking on the volatile field. A missing context returns null without
     * caching, so creation is retried on the next call.
     */
    public static MtTelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            synchronized (TelephonyHookHelper.class) {
                if (telephonyManager == null) {
                    if (PrivacyContextHolder.getContext() == null) {
                        return null;
                    }
                    telephonyManager = Privacy.createTelephonyManager(PrivacyContextHolder.getContext(), "privacy-hook");
                }
            }
        }
        return telephonyManager;
    }

    public static String getDeviceId3() {
        return getTelephonyManager() == null ? "" : getTelephonyManager().getDeviceId();
    }

    public static String getSerial2() {
        return getTelephonyManager() == null ? "" : getTelephonyManager().getSerial();
    }

    public static String getSimOperator2() {
        return getTelephonyManager() == null ? "" : getTelephonyManager().getSimOperator();
    }

    /**
     * Annotated for API level 26 and above, so callers must check the SDK level before calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static ServiceState getServiceState2() {
        return getTelephonyManager() == null ? null : getTelephonyManager().getServiceState();
    }
}
