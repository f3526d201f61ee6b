/*
 * Action that opens an RFCOMM listening socket with a service record on the wrapped adapter, using
 * the stored name and UUID.
 */
package com.meituan.android.privacy.proxy;

import java.io.IOException;
import java.util.UUID;

public final class ListenRfcommServerTask implements ApiInvoker.Action {
    public final BluetoothAdapterProxy adapter;
    public final String serviceName;
    public final UUID uuid;

    @Override
    public final Object call() {
        try {
            return new OperationResult(this.adapter.adapter.listenUsingRfcommWithServiceRecord(this.serviceName, this.uuid), null);
        } catch (IOException e) {
            return new OperationResult(null, e);
        }
    }

    public ListenRfcommServerTask(BluetoothAdapterProxy bluetoothAdapterProxy, String serviceName, UUID uuid) {
        this.adapter = bluetoothAdapterProxy;
        this.serviceName = serviceName;
        this.uuid = uuid;
    }
}
