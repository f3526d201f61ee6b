/*
 * Reports debug and developer state as a bit mask or as text. Runtime strings come from system
 * properties and Build.
 */
package com.meituan.android.common.dfingerprint.collection.collectors;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

/** The device's environment as the guard's report lists it: debug and developer flags, the runtime. */
public final class EnvironmentCollector {
    private EnvironmentCollector() {
    }

    /** Bits: 1 debugger attached, 2 developer options on, 4 USB debugging on. */
    public static int getEnvironmentFlags(Context context) {
        int flags = Debug.isDebuggerConnected() ? 1 : 0;
        // An absent setting reads as 0, meaning off. A debugger attached with ADB on but developer
        // options off gives 1|4 = 5.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
            flags |= 2;
        }
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0) {
            flags |= 4;
        }
        return flags;
    }

    public static String getEnvironmentDetails(Context context) {
        return "debugger=" + Debug.isDebuggerConnected() + ",flags=" + getEnvironmentFlags(context);
    }

    public static String getRuntimeInfo() {
        // An absent property becomes "", so the result can be a lone space.
        return System.getProperty("java.vm.name", "") + " " + System.getProperty("java.vm.version", "");
    }

    public static String getRuntimeDetails() {
        // The first entry is the device's preferred ABI; an empty list gives "abi=".
        return "sdk=" + Build.VERSION.SDK_INT + ",abi=" + (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
    }
}
