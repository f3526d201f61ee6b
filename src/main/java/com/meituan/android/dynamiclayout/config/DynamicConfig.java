package com.meituan.android.dynamiclayout.config;

/**
 * Settings of the dynamic layout engine; its debug mode is the one DebugConfig keeps.
 */
public class DynamicConfig {

    public static boolean isDebug() {
        return DebugConfig.isDebug();
    }
}
