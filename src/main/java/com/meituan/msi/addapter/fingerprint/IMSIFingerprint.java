package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The getRiskControlFingerprint API: the device's risk-control fingerprint, read in the main process. */
public interface IMSIFingerprint extends IMsiApi {
    @MsiApiMethod(name = "getRiskControlFingerprint", response = FingerprintResult.class)
    void getRiskControlFingerprintMsi(IMsiContext context);
}
