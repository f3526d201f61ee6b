package com.meituan.met.mercury.load.core;

/**
 * Switch of the dynamic-download loader's log: while on, each loader message is also written to
 * Logan (PayUtils.logMercuryMessage).
 */
public final class Logger {
    public static volatile boolean loganEnabled = true;

    private Logger() {
    }
}
