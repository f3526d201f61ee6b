/*
 * Holds a file path with a long offset that each new entry starts at zero.
 */
package com.meituan.android.mtc.api.file.payload.entity;

public final class FileEntry {
    public long offset;
    public String path;

    public FileEntry(String path) {
        this.offset = 0L;
        this.path = path;
    }
}
