package com.meituan.android.pay.process;

/**
 * The cash desk's answer of a fingerprint check: a status (1 failed, 2 given up), whether it
 * passed, and the signed data when it did.
 */
public interface FingerprintCallback {
    void callBackFingerprintData(int status, boolean success, String data);
}
