/*
 * Declares Bluetooth LE scanning with a permission tag on each method: startScan needs all three
 * listed tags, while stopScan needs only the admin tag.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

public interface BluetoothScanner {
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScan(List<ScanFilter> filters, ScanSettings scanSettings, ScanCallback callback);

    @RequiresPermission("BlueTooth.admin")
    void stopScan(ScanCallback callback);
}
