/*
 * Describes where data belongs with two flags, storage and user-related. Equality and hashing use
 * only the flags, so ALL equals BOTH and EXTERNAL_SCOPE equals STORAGE, and code that must tell
 * them apart compares references. The static helpers return fixed-order lists of the four base
 * scopes.
 */
package com.meituan.android.cipstorage;

import java.util.Arrays;
import java.util.List;

public class StorageScope {
    public static final StorageScope NEITHER = new StorageScope(false, false);
    public static final StorageScope BOTH = new StorageScope(true, true);
    public static final StorageScope USER_RELATED = new StorageScope(false, true);
    public static final StorageScope STORAGE = new StorageScope(true, false);
    public static final StorageScope DEFAULT;
    /** Every scope at once (getAll); told apart from BOTH by identity. */
    public static final StorageScope ALL = new StorageScope(true, true);
    /** Files kept on external storage (requestExternalFilePath). */
    public static final StorageScope EXTERNAL_SCOPE = new StorageScope(true, false);
    public final boolean isStorage;
    public final boolean isUserRelated;

    public StorageScope(boolean isStorage, boolean isUserRelated) {
        this.isStorage = isStorage;
        this.isUserRelated = isUserRelated;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof StorageScope)) {
            return false;
        } else {
            StorageScope storageScope = (StorageScope)o;
            return this.isStorage == storageScope.isStorage && this.isUserRelated == storageScope.isUserRelated;
        }
    }

    @Override
    public final int hashCode() {
        // Yields four distinct values: NEITHER 16337, USER_RELATED 16338, STORAGE 16368, BOTH
        // 16369.
        int result = 17;
        result = 31 * result + (this.isStorage ? 1 : 0);
        result = 31 * result + (this.isUserRelated ? 1 : 0);
        return result;
    }

    public static List<StorageScope> neitherAndUserRelated() {
        return Arrays.asList(NEITHER, USER_RELATED);
    }

    public static List<StorageScope> all() {
        // Holds the four base scopes; since ALL equals BOTH, contains(ALL) on this list is still
        // true.
        return Arrays.asList(BOTH, USER_RELATED, STORAGE, NEITHER);
    }

    public static List<StorageScope> storageAndNeither() {
        return Arrays.asList(STORAGE, NEITHER);
    }

    public static List<StorageScope> storageAndBoth() {
        return Arrays.asList(STORAGE, BOTH);
    }

    public static List<StorageScope> bothAndUserRelated() {
        return Arrays.asList(BOTH, USER_RELATED);
    }

    @Override
    public final String toString() {
        return "isStorage=" + this.isStorage + ":isUserRelated=" + this.isUserRelated;
    }

    static {
        // Runs after the field initialisers above, so STORAGE is already set and DEFAULT refers to
        // that same instance.
        DEFAULT = STORAGE;
    }
}
