package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

/**
 * Builds the wifi and cell parts of a location fingerprint from what the device sees now, and
 * reports a step of building one that failed, to the locate log.
 */
public class LocationFingerprintControl {
    private static final LocationFingerprintControl INSTANCE = new LocationFingerprintControl();

    private LocationFingerprintControl() {
    }

    public static LocationFingerprintControl getInstance() {
        return INSTANCE;
    }

    public void addWifiInfoForLocate(org.json.JSONObject holder) {
        android.content.Context context = ContextProvider.getContext();
        if (context != null) {
            WifiInfoProvider.getSingleton(context).addWifiInfoForLocate(holder,
                    com.meituan.android.common.locate.locator.GearsLocator.getRequestRecord(context));
        }
    }

    public void addCellInfoForLocate(org.json.JSONObject holder) {
        android.content.Context context = ContextProvider.getContext();
        if (context != null) {
            CellInfoProvider.getSingleton(context).addCellInfoForLocate(holder,
                    com.meituan.android.common.locate.locator.GearsLocator.getRequestRecord(context));
        }
    }

    public static void reportFingerprint(String step, String detail) {
        LocateLogUtil.log2Logan("LocationFingerprintControl " + step + ": " + detail, 3);
    }
}
