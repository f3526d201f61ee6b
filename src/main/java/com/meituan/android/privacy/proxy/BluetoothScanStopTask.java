/*
 * Holds the stop of one scan as an ApiInvoker action, so stopping passes the same permission gate
 * as starting. The callback has to be the one the scan was started with.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanCallback;

/** Stops a Bluetooth LE scan, once the invoker allows it. */
public final class BluetoothScanStopTask implements ApiInvoker.Action {
    public final PayFragment helper;
    public final ScanCallback callback;

    public BluetoothScanStopTask(PayFragment helper, ScanCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    @SuppressLint("MissingPermission")
    public final Object call() {
        // A null adapter throws here as well, and ApiInvoker.invoke turns the exception into null.
        this.helper.adapter.stopScan(this.callback);
        return null;
    }
}
