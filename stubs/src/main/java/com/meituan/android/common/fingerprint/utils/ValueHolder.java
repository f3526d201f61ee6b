package com.meituan.android.common.fingerprint.utils;

/*
 * Stand-in for one of the device-fingerprint collector's values (see
 * com.meituan.android.common.fingerprint.FingerprintConfig2): none is collected.
 */
public final class ValueHolder {
    private ValueHolder() {
    }

    public static Object getValue() {
        return null;
    }
}
