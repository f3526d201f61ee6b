package com.meituan.android.common.fingerprint;

/*
 * Stand-in for the maker's device-fingerprint collector's instance holder (see FingerprintConfig2):
 * the collector is not here, so there is no instance.
 */
public final class FingerprintSingleton {
    private FingerprintSingleton() {
    }

    public static FingerprintConfig2 getInstance() {
        return null;
    }
}
