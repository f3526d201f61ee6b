package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getRiskControlFingerprint: the device fingerprint.
 */
@MsiSupport
public class FingerprintResult {
    public String fingerprint;
}
