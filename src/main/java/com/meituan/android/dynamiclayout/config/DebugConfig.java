package com.meituan.android.dynamiclayout.config;

/**
 * Debug switch of the dynamic layout engine: in debug mode its exceptions keep their stack traces
 * and its checks log what they find.
 */
public class DebugConfig {
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        DebugConfig.debug = debug;
    }
}
