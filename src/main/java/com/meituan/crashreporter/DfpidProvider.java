package com.meituan.crashreporter;

/**
 * The device fingerprint id that crash reports carry; empty until the fingerprint is known.
 */
public final class DfpidProvider {
    private static final DfpidProvider instance = new DfpidProvider();

    public volatile String dfpid;

    public static DfpidProvider getInstance() {
        return instance;
    }

    public String getDfpid() {
        return dfpid == null ? "" : dfpid;
    }
}
