// Stand-in for the verification (Yoda) SDK's launch config, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.config.launch;

/** The launch config of the verification pages; the stand-in holds no settings. */
public final class LaunchConfig {

    private static final LaunchConfig INSTANCE = new LaunchConfig();

    private LaunchConfig() {
    }

    public static LaunchConfig getInstance() {
        return INSTANCE;
    }

    /** Base of the configs a host can set (DefaultLaunchConfig). */
    public static class BaseConfig {
    }
}
