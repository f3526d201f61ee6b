/*
 * An action that, when run, cancels Bluetooth discovery on the proxy's adapter and returns the
 * boxed success flag; it expects that adapter to be non-null.
 */
package com.meituan.android.privacy.proxy;

public final class CancelDiscoveryAction implements ApiInvoker.Action {
    public final BluetoothAdapterProxy proxy;

    public CancelDiscoveryAction(BluetoothAdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final Object call() {
        return this.proxy.adapter.cancelDiscovery();
    }
}
