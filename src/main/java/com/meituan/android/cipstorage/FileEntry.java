package com.meituan.android.cipstorage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A file's times in seconds: when it was last read (timestamp), last changed (threshold1) and
 * made (threshold2). The read time counts (isValid) only when it is later than both, since a
 * file system that doesn't track reads leaves it at the change time.
 */
public final class FileEntry {
    public long timestamp;
    public final long threshold1;
    public final long threshold2;

    public FileEntry(long timestamp, long threshold1, long threshold2) {
        this.timestamp = timestamp;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
    }

    public static FileEntry of(File file) {
        long modified = file.lastModified() / 1000L;
        try {
            BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            return new FileEntry(attrs.lastAccessTime().toMillis() / 1000L, modified, attrs.creationTime().toMillis() / 1000L);
        } catch (Exception e) {
            return new FileEntry(modified, modified, modified);
        }
    }

    public boolean isValid() {
        return timestamp > threshold1 && timestamp > threshold2;
    }

    /** The time a cleaner ages the file by: its read time. */
    public long getTime() {
        return timestamp;
    }
}
