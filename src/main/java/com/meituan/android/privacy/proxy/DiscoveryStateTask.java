/*
 * Action that asks the proxy's wrapped adapter whether discovery is running and returns the answer
 * boxed as a Boolean.
 */
package com.meituan.android.privacy.proxy;

public final class DiscoveryStateTask implements ApiInvoker.Action {
    public final BluetoothAdapterProxy adapter;

    @Override
    public final Object call() {
        return Boolean.valueOf(this.adapter.adapter.isDiscovering());
    }

    public DiscoveryStateTask(BluetoothAdapterProxy bluetoothAdapterProxy) {
        this.adapter = bluetoothAdapterProxy;
    }
}
