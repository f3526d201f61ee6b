/*
 * An immutable record of one compiled-code cache: its file path and its size in bytes, both set
 * once when it is built.
 */
package com.meituan.android.mrn.codecache;

/** A bundle's compiled-code cache: its file and size. */
public class CodeCacheInfo {
    private final String path;
    private final long storageSize;

    public CodeCacheInfo(String path, long storageSize) {
        this.path = path;
        this.storageSize = storageSize;
    }

    public String getPath() {
        return path;
    }

    public long getStorageSize() {
        return storageSize;
    }
}
