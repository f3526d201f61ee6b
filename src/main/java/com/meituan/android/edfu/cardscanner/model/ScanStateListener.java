/*
 * Listener for torch on/off changes and for a ready signal.
 */
package com.meituan.android.edfu.cardscanner.model;

public interface ScanStateListener {

    void onTorchChanged(boolean open);

    void onReady();
}
