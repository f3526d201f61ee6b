package com.meituan.android.paybase.fingerprint.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.meituan.android.paybase.config.PayConfig;

/**
 * The phone's fingerprint services by type: 2 is Android's own fingerprint manager; 1, the phone
 * maker's (Huawei) service, is not built in, so it is never there.
 */
public final class FingerprintManagerFactory {

    public static final int TYPE_HUAWEI = 1;
    public static final int TYPE_GOOGLE = 2;

    /** Null when the service of that type is not on this phone. */
    public static FingerprintAuthManager getManager(int type) {
        if (type != TYPE_GOOGLE || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Context context = PayConfig.getProvider() == null ? null : PayConfig.getProvider().getApplicationContext();
        FingerprintManager manager = context == null ? null : context.getSystemService(FingerprintManager.class);
        return manager == null ? null : new SystemFingerprintManager(manager);
    }

    @SuppressLint("MissingPermission")
    static final class SystemFingerprintManager implements FingerprintAuthManager {
        private final FingerprintManager manager;

        SystemFingerprintManager(FingerprintManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean isAvailable() {
            try {
                return manager.isHardwareDetected();
            } catch (SecurityException e) {
                return false;
            }
        }

        @Override
        public boolean hasEnrolledFingerprints() {
            try {
                return manager.hasEnrolledFingerprints();
            } catch (SecurityException e) {
                return false;
            }
        }
    }
}
