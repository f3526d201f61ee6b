package com.meituan.android.mrn.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * MRN's local switches (debug settings and the like): kept in the app's default preferences, where
 * React Native's dev settings are.
 */
public final class MRNSwitchUtils {
    private MRNSwitchUtils() {
    }

    public static boolean getSwitchStatus(Context context, String switchName, boolean defaultSwitchStatus) {
        if (context == null) {
            return defaultSwitchStatus;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(switchName, defaultSwitchStatus);
    }
}
