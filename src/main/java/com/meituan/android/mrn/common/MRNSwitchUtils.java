package com.meituan.android.mrn.common;

import android.content.Context;

/** MRN's switches kept on the device (a debug panel turns them on or off), by name. */
public final class MRNSwitchUtils {
    static final String STORE = "mrn_switch";

    private MRNSwitchUtils() {
    }

    public static boolean getSwitchStatus(Context context, String switchName, boolean defaultSwitchStatus) {
        if (context == null) {
            return defaultSwitchStatus;
        }
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getBoolean(switchName, defaultSwitchStatus);
    }
}
