package com.dianping.monitor.impl;

/**
 * Where the monitor reports go: the beta collector while a debug build says so.
 */
public final class CatConfig {
    private static volatile boolean betaUrl;

    private CatConfig() {
    }

    public static void setIsBetaUrl(boolean beta) {
        betaUrl = beta;
    }

    public static boolean isBetaUrl() {
        return betaUrl;
    }
}
