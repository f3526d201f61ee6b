/*
 * Action that opens an insecure RFCOMM listening socket on the wrapped adapter, using the stored
 * name and UUID.
 */
package com.meituan.android.privacy.proxy;

import java.io.IOException;
import java.util.UUID;

public final class ListenInsecureRfcommServerTask implements ApiInvoker.Action {
    public final BluetoothAdapterProxy adapter;
    public final String serviceName;
    public final UUID uuid;

    @Override
    public final Object call() {
        try {
            return new OperationResult(this.adapter.adapter.listenUsingInsecureRfcommWithServiceRecord(this.serviceName, this.uuid), null);
        } catch (IOException e) {
            return new OperationResult(null, e);
        }
    }

    public ListenInsecureRfcommServerTask(BluetoothAdapterProxy bluetoothAdapterProxy, String serviceName, UUID uuid) {
        this.adapter = bluetoothAdapterProxy;
        this.serviceName = serviceName;
        this.uuid = uuid;
    }
}
