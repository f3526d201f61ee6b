/*
 * An action that, when run, turns Bluetooth off through the proxy's adapter and returns the boxed
 * success flag; it expects a non-null adapter.
 */
package com.meituan.android.privacy.proxy;

public final class DisableBluetoothAction implements ApiInvoker.Action {
    public final BluetoothAdapterProxy proxy;

    public DisableBluetoothAction(BluetoothAdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final Object call() {
        return this.proxy.adapter.disable();
    }
}
