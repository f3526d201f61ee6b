package com.meituan.android.common.fingerprint;

/**
 * What a camera callback carries on to the record view's listener.
 */
public class FingerprintInfo {
    public String type;
    public Object value;
}
