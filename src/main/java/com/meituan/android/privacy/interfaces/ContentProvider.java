package com.meituan.android.privacy.interfaces;

/** A proxy of the Bluetooth adapter, handed out by the permission factory. */
public interface ContentProvider {
}
