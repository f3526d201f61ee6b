package com.meituan.android.privacy.proxy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

/**
 * The Bluetooth LE scanner that BluetoothScanProxy runs its scans on, with the invoker that
 * checks their permissions; adapter is null where the device has no Bluetooth LE.
 */
public final class PayFragment {
    public final BluetoothLeScanner adapter;
    public final ApiInvoker invoker = new ApiInvoker();

    public PayFragment() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.adapter = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
    }
}
