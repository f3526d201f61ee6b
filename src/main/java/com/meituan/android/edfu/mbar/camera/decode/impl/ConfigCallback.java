package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * Told when the scanner's config is ready.
 */
public interface ConfigCallback {
    void onConfigReady();
}
