package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

/** Reports a step of building a location fingerprint that failed, to the locate log. */
public class LocationFingerprintControl {
    private LocationFingerprintControl() {
    }

    public static void reportFingerprint(String step, String detail) {
        LocateLogUtil.log2Logan("LocationFingerprintControl " + step + ": " + detail, 3);
    }
}
