/*
 * An action that, when run, turns Bluetooth on through the proxy's adapter and returns the boxed
 * success flag; it expects a non-null adapter.
 */
package com.meituan.android.privacy.proxy;

public final class EnableBluetoothAction implements ApiInvoker.Action {
    public final BluetoothAdapterProxy proxy;

    public EnableBluetoothAction(BluetoothAdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final Object call() {
        return this.proxy.adapter.enable();
    }
}
