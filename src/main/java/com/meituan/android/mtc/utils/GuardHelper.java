/*
 * Produces a device fingerprint string by passing a fixed DFPInfoProvider implementation to
 * MTGuard.deviceFingerprintData. The provider takes its UUID and channel from DeviceInfo and
 * returns constants or null for its other fields. makeFingerprint logs its start, the result and
 * its end, and returns null when the call throws.
 */
package com.meituan.android.mtc.utils;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.mtc.log.LogUtils2;

public final class GuardHelper {

    /**
     * One shared provider, created when the class loads and reused for every fingerprint request.
     */
    public static DfpInfoProvider dfpInfo = new DfpInfoProvider();

    public static String makeFingerprint() {
        LogUtils2.logSafe("MTCGuardHelper", "MGCGuardHelper.makeFingerprint, start");
        String dp = null;
        try {
            // Exceptions are swallowed, so a null return is the only failure signal callers get.
            dp = MTGuard.deviceFingerprintData(dfpInfo);
            LogUtils2.logSafe("MTCGuardHelper", "MGCGuardHelper.makeFingerprint, dfp_data = " + dp);
        } catch (Exception ignore) {
            // ignore
        }
        LogUtils2.logSafe("MTCGuardHelper", "MGCGuardHelper.makeFingerprint, end");
        return dp;
    }

    private static final class DfpInfoProvider implements DFPInfoProvider {

        @Override
        public final String getUUID() {
            return DeviceInfo.getDeviceId();
        }

        @Override
        public final String getMagicNumber() {
            return "YOUR_DFP_MAGIC_NUMBER";
        }

        @Override
        public final String getChannel() {
            return DeviceInfo.getDefaultValue();
        }

        @Override
        public final String getPushToken() {
            // No push token is supplied, and optional() below also returns null.
            return null;
        }

        @Override
        public final String source() {
            return "DP";
        }

        @Override
        public final String business() {
            return "DP";
        }

        @Override
        public final String dpid() {
            return "DP";
        }

        @Override
        public final String optional() {
            return null;
        }
    }
}
