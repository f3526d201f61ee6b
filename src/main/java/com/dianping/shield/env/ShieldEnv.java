/*
 * Holds process-wide static settings and services that the framework shares: a debug flag, two
 * nullable flags, a DNS service object, an optional runtime environment, a bridge and a logger
 * that starts as a DefaultShieldLogger.
 */
package com.dianping.shield.env;

import com.dianping.shield.bridge.Bridge;
import com.dianping.shield.bridge.DefaultShieldLogger;
import com.dianping.shield.bridge.ShieldLogger;
import com.dianping.shield.runtime.RuntimeEnv;
import com.meituan.android.httpdns.PayUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class ShieldEnv {
    public static boolean debugEnabled;

    public static @Nullable Boolean lazyFlagC;

    public static @Nullable Boolean lazyFlagD;

    public static @Nullable PayUtils dnsService;

    public static @Nullable RuntimeEnv runtimeEnv;

    public static @NotNull Bridge bridge;

    public static @NotNull ShieldLogger logger = new DefaultShieldLogger();

    static {
        // Runs once when the class is initialized, so bridge and dnsService are already set on the
        // first read of ShieldEnv; runtimeEnv and both flags stay null until something assigns
        // them.
        dnsService = new PayUtils();
        bridge = new Bridge();
    }
}
