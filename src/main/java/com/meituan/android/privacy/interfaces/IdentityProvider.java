package com.meituan.android.privacy.interfaces;

/**
 * What PermissionFactory.createIdentityRecognizer hands out: a guarded hold on the device's
 * Bluetooth service (BluetoothServiceProxy, or RequestWrapper2 as the fallback).
 */
public interface IdentityProvider {
}
