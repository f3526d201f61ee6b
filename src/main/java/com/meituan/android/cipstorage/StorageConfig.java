/*
 * Per-storage settings copied from CIPStorageGlobal at construction, so later global changes never
 * reach existing instances, including CACHE, built when the class loads; owner takes the
 * debugEnabled value.
 */
package com.meituan.android.cipstorage;

public final class StorageConfig {
    /** The config of cache files: files the system may clear. */
    public static final StorageConfig CACHE = new StorageConfig();

    public boolean owner;
    public TaskExecutor taskExecutor;
    public Callback2 monitor;
    public StorageMarker reporter;

    public StorageConfig() {
        this.owner = CIPStorageGlobal.debugEnabled;
        this.taskExecutor = CIPStorageGlobal.taskExecutor;
        this.monitor = CIPStorageGlobal.monitor;
        this.reporter = CIPStorageGlobal.reporter;
    }

}
