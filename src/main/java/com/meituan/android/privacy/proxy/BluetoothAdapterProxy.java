/*
 * Wraps the default Bluetooth adapter together with an invoker and reports whether the adapter
 * supports the LE 2M PHY.
 */
package com.meituan.android.privacy.proxy;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.ContentProvider;

public final class BluetoothAdapterProxy implements ContentProvider {
    /**
     * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth.
     */
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final ApiInvoker invoker = new ApiInvoker();

    @RequiresApi(26)
    public final boolean supportsLe2MPhy() {
        // Short-circuits to false when there is no adapter.
        return this.adapter != null && this.adapter.isLe2MPhySupported();
    }
}
