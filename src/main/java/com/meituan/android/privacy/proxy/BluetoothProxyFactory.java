/*
 * Builds a BluetoothServiceProxy from a non-null context during construction; the proxy it builds
 * is not kept in any field.
 */
package com.meituan.android.privacy.proxy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.NetworkProvider;

public final class BluetoothProxyFactory implements NetworkProvider {
    public BluetoothProxyFactory(@NonNull Context context) {
        if (context != null) {
            new BluetoothServiceProxy(context);
        }
    }
}
