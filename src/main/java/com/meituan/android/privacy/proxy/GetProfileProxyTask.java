/*
 * Action that asks the wrapped adapter for a profile proxy for the stored profile, passing the
 * context and listener, and returns the boolean result boxed.
 */
package com.meituan.android.privacy.proxy;

import android.bluetooth.BluetoothProfile.ServiceListener;
import android.content.Context;

public final class GetProfileProxyTask implements ApiInvoker.Action {
    public final BluetoothAdapterProxy adapter;
    public final Context context;
    public final ServiceListener listener;
    public final int profile;

    @Override
    public final Object call() {
        // The proxy itself arrives later through the listener; this call only reports whether the
        // request started.
        return Boolean.valueOf(this.adapter.adapter.getProfileProxy(this.context, this.listener, this.profile));
    }

    public GetProfileProxyTask(BluetoothAdapterProxy bluetoothAdapterProxy, Context context, ServiceListener serviceListener, int i) {
        this.adapter = bluetoothAdapterProxy;
        this.context = context;
        this.listener = serviceListener;
        this.profile = i;
    }
}
