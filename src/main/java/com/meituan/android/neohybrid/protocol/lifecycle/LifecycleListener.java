/*
 * Single-callback listener; onReady takes no arguments and returns nothing.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

public interface LifecycleListener {
    void onReady();
}
