package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

/** Cross-thread switches of the locate SDK, read once from its config preferences. */
public class IpcOptConfig {
    private static volatile IpcOptConfig instance;
    /** Whether location updates arrive on the SDK's own thread rather than the main looper. */
    public boolean isChangeLocationUpdateLooper;
    /** 1 when the location fingerprint is collected on the SDK's own thread. */
    public int mLocationFingerprint;

    private IpcOptConfig() {
        SharedPreferences sp = ConfigCenter.getSharePreference();
        if (sp != null) {
            isChangeLocationUpdateLooper = sp.getBoolean("ipc_change_location_update_looper", false);
            mLocationFingerprint = sp.getInt("ipc_location_fingerprint", 0);
        }
    }

    public static IpcOptConfig getInstance() {
        if (instance == null) {
            synchronized (IpcOptConfig.class) {
                if (instance == null) {
                    instance = new IpcOptConfig();
                }
            }
        }
        return instance;
    }
}
