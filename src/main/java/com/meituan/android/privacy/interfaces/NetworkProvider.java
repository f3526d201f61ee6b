package com.meituan.android.privacy.interfaces;

/** A proxy of the Bluetooth service, handed out by the permission factory. */
public interface NetworkProvider {
}
