/*
 * Action that returns the bonded device set directly from the adapter wrapped by the given
 * BluetoothAdapterProxy.
 */
package com.meituan.android.privacy.proxy;

public final class GetBondedDevicesTask implements ApiInvoker.Action {
    public final BluetoothAdapterProxy adapter;

    @Override
    public final Object call() {
        return this.adapter.adapter.getBondedDevices();
    }

    public GetBondedDevicesTask(BluetoothAdapterProxy bluetoothAdapterProxy) {
        this.adapter = bluetoothAdapterProxy;
    }
}
