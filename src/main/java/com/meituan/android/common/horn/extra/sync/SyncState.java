package com.meituan.android.common.horn.extra.sync;

/** The sync a SyncController has under way; complete() tells it the synced config is stored. */
public interface SyncState {
    void complete();
}
