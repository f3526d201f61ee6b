package com.sankuai.meituan.fingerprint;

/*
 * Stand-in for the device-fingerprint collector's environment (see
 * com.meituan.android.common.fingerprint.FingerprintConfig2): it has no location to give.
 */
public class FingerprintContext {
    public Object getLocationInfo() {
        return null;
    }
}
