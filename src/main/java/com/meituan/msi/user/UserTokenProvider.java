/*
 * Supplies passport with the device fingerprint by delegating to the shared FingerprintSingleton;
 * UserLoginManager installs it outside the main process.
 */
package com.meituan.msi.user;

import com.meituan.android.common.fingerprint.FingerprintSingleton;
import com.meituan.passport.plugins.FingerPrintProvider;

import java.io.IOException;

/**
 * passport 所需的 FingerPrintProvider 实现
 */
public final class UserTokenProvider extends FingerPrintProvider {
    @Override
    public final String fetchFingerPrint() throws IOException {
        return FingerprintSingleton.getInstance().getFingerprint();
    }
}
