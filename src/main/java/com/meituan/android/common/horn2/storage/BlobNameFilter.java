/*
 * Accepts file names ending in _horn_blob_ plus the given suffix, so both final and tmp blob files
 * for that name match, whatever URL prefix they carry.
 */
package com.meituan.android.common.horn2.storage;

import java.io.File;
import java.io.FilenameFilter;

public final class BlobNameFilter implements FilenameFilter {
    private final String suffix;

    public BlobNameFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith("_horn_blob_" + suffix);
    }
}
