/*
 * Wraps the default BluetoothAdapter, which is null on a device without Bluetooth, and each call
 * then answers false. Only startDiscovery asks DefaultPermissionGuard, using the context
 * PermissionGuard kept. isEnabled and cancelDiscovery go straight to the adapter and map a
 * SecurityException to false.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

/**
 * The Bluetooth calls of a caller's token. A discovery needs "Bluetooth" granted to the token;
 * without it, or when the system refuses, it does not start and answers false.
 */
@SuppressLint("MissingPermission")
public class MtBluetoothAdapter {
    private static final String TAG = "privacy_bluetooth";

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final String token;

    public MtBluetoothAdapter(String token) {
        this.token = token;
    }

    public boolean isEnabled() {
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean startDiscovery() {
        // Uses the context PermissionGuard kept earlier, whatever screen or service first supplied
        // it.
        Context context = PermissionGuard.InstanceHolder.instance.getContext(null);
        // A check result of 0 or below counts as not granted, and the system call is then not
        // made.
        if (adapter == null || DefaultPermissionGuard.getInstance().checkPermission(context, "Bluetooth", token) <= 0) {
            return false;
        }
        try {
            return adapter.startDiscovery();
        } catch (SecurityException e) {
            Log.w(TAG, "discovery refused to " + token, e);
            return false;
        }
    }

    public boolean cancelDiscovery() {
        try {
            return adapter != null && adapter.cancelDiscovery();
        } catch (SecurityException e) {
            return false;
        }
    }
}
