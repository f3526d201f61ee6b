/*
 * Action that starts a legacy LE scan on the wrapped adapter with the stored callback and returns
 * whether it started, boxed as a Boolean.
 */
package com.meituan.android.privacy.proxy;

import android.bluetooth.BluetoothAdapter.LeScanCallback;

public final class StartLeScanTask implements ApiInvoker.Action {
    public final LeScanCallback callback;
    public final BluetoothAdapterProxy adapter;

    @Override
    public final Object call() {
        return Boolean.valueOf(this.adapter.adapter.startLeScan(this.callback));
    }

    public StartLeScanTask(BluetoothAdapterProxy bluetoothAdapterProxy, LeScanCallback leScanCallback) {
        this.adapter = bluetoothAdapterProxy;
        this.callback = leScanCallback;
    }
}
