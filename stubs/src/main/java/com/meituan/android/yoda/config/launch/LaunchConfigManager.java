// Stand-in for the verification (Yoda) SDK's launch-config holder, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.config.launch;

/** Holds the launch config in force; YodaManager switches it to the default or clears it. */
public final class LaunchConfigManager {

    private static LaunchConfig.BaseConfig current;

    private LaunchConfigManager() {
    }

    public static void useDefault() {
        current = new LaunchConfig.BaseConfig();
    }

    public static void clear() {
        current = null;
    }

    public static LaunchConfig.BaseConfig getCurrent() {
        return current;
    }
}
