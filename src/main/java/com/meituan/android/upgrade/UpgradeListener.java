package com.meituan.android.upgrade;

/**
 * Marker interface with no methods; implementing it requires no callbacks.
 */
public interface UpgradeListener {
}
