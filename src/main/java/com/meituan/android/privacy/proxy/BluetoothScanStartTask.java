/*
 * Holds the arguments of one LE scan start so that ApiInvoker can run it only after its permission
 * check. call starts the scan on the helper's scanner and always returns null, because a scan
 * start has no result to hand back.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/** Starts a Bluetooth LE scan, once the invoker allows it. */
public final class BluetoothScanStartTask implements ApiInvoker.Action {
    public final PayFragment helper;
    public final List<ScanFilter> filters;
    public final ScanSettings settings;
    public final ScanCallback callback;

    public BluetoothScanStartTask(PayFragment helper, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        this.helper = helper;
        this.filters = filters;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    @SuppressLint("MissingPermission")
    public final Object call() {
        // helper.adapter can be null (see PayFragment); the resulting NullPointerException is
        // caught by ApiInvoker.invoke, which then answers null.
        this.helper.adapter.startScan(this.filters, this.settings, this.callback);
        return null;
    }
}
