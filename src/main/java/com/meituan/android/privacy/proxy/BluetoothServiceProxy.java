/*
 * Looks up the Bluetooth system service through the application context during construction and
 * does not keep it.
 */
package com.meituan.android.privacy.proxy;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.IdentityProvider;

public final class BluetoothServiceProxy implements IdentityProvider {
    public BluetoothServiceProxy(@NonNull Context context) {
        try {
            // Only looks the service up; the result is not kept.
            BluetoothManager bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService("bluetooth");
        } catch (Exception e) {
            // Any failure in the lookup is caught and dropped, including one from a null context,
            // so the constructor still completes.
            e.toString();
        }
    }
}
