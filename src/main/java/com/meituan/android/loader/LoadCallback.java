package com.meituan.android.loader;

/**
 * Told once the loader's local store for a business is ready (DynLoader.init and
 * registerInitListener).
 */
public interface LoadCallback {
    void onInitFinished();
}
