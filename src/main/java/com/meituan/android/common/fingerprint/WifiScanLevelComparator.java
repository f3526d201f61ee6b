/*
 * Shared, stateless comparator for raw-typed lists of Wi-Fi scan results.
 */
package com.meituan.android.common.fingerprint;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public final class WifiScanLevelComparator implements Comparator {
    public static final WifiScanLevelComparator INSTANCE = new WifiScanLevelComparator();

    // Orders scan results by signal level, strongest first
    @Override
    public final int compare(Object first, Object second) {
        // With levels -40 and -70, -70 - (-40) = -30, so the -40 result sorts first.
        return ((ScanResult) second).level - ((ScanResult) first).level;
    }
}
