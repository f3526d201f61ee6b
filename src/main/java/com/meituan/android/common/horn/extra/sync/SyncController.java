package com.meituan.android.common.horn.extra.sync;

import androidx.annotation.NonNull;

public interface SyncController {
    void init();
    void start();
    boolean isEnabled();
    /**
     * Implementations must never return null.
     */
    @NonNull
    SyncState getState();
    void release();
    /** Asks the main process to sync the configs now. */
    void requestSync();
}
