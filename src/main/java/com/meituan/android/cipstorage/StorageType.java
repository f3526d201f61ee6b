package com.meituan.android.cipstorage;

/**
 * Scopes by kind of data: storage or cache, shared or of the current user; the share types are
 * cache files of the share panel.
 */
public final class StorageType extends StorageScope {
    public static final StorageType DEFAULT = new StorageType(true, false);
    public static final StorageType STORAGE = new StorageType(true, false);
    public static final StorageType USER_STORAGE = new StorageType(true, true);
    public static final StorageType CACHE = new StorageType(false, false);
    public static final StorageType USER_CACHE = new StorageType(false, true);
    public static final StorageType SHARE = new StorageType(false, false);
    public static final StorageType HOMEPAGE_SHARE = new StorageType(false, false);

    public StorageType(boolean isStorage, boolean isUserRelated) {
        super(isStorage, isUserRelated);
    }
}
