package com.meituan.android.cipstorage;

/**
 * Named scopes for a channel's files and values: the storage groups are kept, the cache groups
 * (CACHE, TEMP, SECONDARY) may be cleaned.
 */
public final class StorageGroup extends StorageScope {
    public static final StorageGroup DEFAULT = new StorageGroup(true, false);
    public static final StorageGroup FILES = new StorageGroup(true, false);
    public static final StorageGroup PRIMARY = new StorageGroup(true, false);
    public static final StorageGroup LEGACY = new StorageGroup(true, false);
    public static final StorageGroup EXTERNAL = new StorageGroup(true, false);
    public static final StorageGroup SECONDARY = new StorageGroup(false, false);
    public static final StorageGroup CACHE = new StorageGroup(false, false);
    public static final StorageGroup TEMP = new StorageGroup(false, false);

    public StorageGroup(boolean isStorage, boolean isUserRelated) {
        super(isStorage, isUserRelated);
    }
}
