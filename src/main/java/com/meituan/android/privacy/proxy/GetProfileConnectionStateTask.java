/*
 * Action that returns the adapter's connection state for the profile number held in the field
 * named state, boxed as an Integer.
 */
package com.meituan.android.privacy.proxy;

public final class GetProfileConnectionStateTask implements ApiInvoker.Action {
    public final BluetoothAdapterProxy adapter;
    public final int state;

    @Override
    public final Object call() {
        return Integer.valueOf(this.adapter.adapter.getProfileConnectionState(this.state));
    }

    public GetProfileConnectionStateTask(BluetoothAdapterProxy bluetoothAdapterProxy, int i) {
        this.adapter = bluetoothAdapterProxy;
        this.state = i;
    }
}
