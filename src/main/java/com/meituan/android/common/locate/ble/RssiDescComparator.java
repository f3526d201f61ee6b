/*
 * Orders BeaconInfo objects strongest signal first by returning rssi2 - rssi1; for -40 and -70 it
 * gives -30, so -40 comes first.
 */
package com.meituan.android.common.locate.ble;

import com.meituan.android.common.locate.provider.BeaconInfo;

import java.util.Comparator;

public final class RssiDescComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // 根据rssi由大到小排列
        int rssi1 = ((BeaconInfo) o1).rssi;
        int rssi2 = ((BeaconInfo) o2).rssi;
        return rssi2 - rssi1;
    }
}
