package com.dianping.sdk.pike;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Pike client's process-wide settings: send window and timeouts, login retries, alias
 * handling, compression, reporting and the server environment. Components copy the values they
 * need when they are created; the debug switch is the one Pike's start-up sets through
 * PikeRuntime.setDebug(...).
 */
public final class PikeCoreConfig {

    /** Which Pike server the client talks to. */
    public enum EnvType {
        Product, Beta, Stage
    }

    public static volatile EnvType envType = EnvType.Product;

    // send window: how many messages may wait, how many are in flight, and their retries
    public static volatile int sendWindowCapacity = 100;
    public static volatile int sendWindowSize = 10;
    public static volatile int sendMaxRetry = 3;
    public static volatile long sendTimeoutMillis = 10_000L;
    /** Timeout of one sent command, after which it counts as failed. */
    public static volatile long sendTimeoutMs = 10_000L;

    public static volatile int maxLoginRetryTimes = 3;
    public static volatile int lbRefreshIntervalSeconds = 600;
    public static volatile boolean resubscribeOnLogin = true;
    public static volatile boolean rrpcAckLoopEnabled = true;
    public static volatile boolean syncNewEnabled = true;
    public static volatile boolean labTunnelEnabled;

    public static volatile boolean aliasMergeEnabled = true;
    public static volatile boolean aliasCacheEnabled = true;
    public static final Set<String> aliasCacheExcludes = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> aliasOverwriteBizIds = Collections.synchronizedSet(new HashSet<>());

    /** Compression of sent packets: 5 is gzip, anything else sends them as they are. */
    public static volatile int compressType = 5;

    public static volatile boolean commandMonitorEnabled = true;
    /** Sample rates (percent) of the metrics and monitor reports. */
    public static volatile int metricsConfig = 100;
    public static volatile int monitorSampleRate = 100;
    public static volatile int reportVersion = 1;

    private PikeCoreConfig() {
    }

    public static boolean isDebug() {
        return PikeRuntime.isDebug();
    }

    public static boolean isLabTunnelEnable() {
        return labTunnelEnabled;
    }

    public static boolean isSyncNewEnabled() {
        return syncNewEnabled;
    }
}
