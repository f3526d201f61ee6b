package com.meituan.android.paybase.fingerprint.manager;

/**
 * One fingerprint service of the phone: whether it can be used and whether a finger is enrolled.
 */
public interface FingerprintAuthManager {

    boolean isAvailable();

    boolean hasEnrolledFingerprints();
}
