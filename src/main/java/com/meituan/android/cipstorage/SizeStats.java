package com.meituan.android.cipstorage;

/**
 * Bytes of one storage folder: in business and in common (common, lru) folders, on the primary
 * and on the other roots, and its total over every scope.
 */
public final class SizeStats {
    public long businessSize;
    public long businessOtherSize;
    public long commonSize;
    public long commonOtherSize;
    public long total;

    public void merge(SizeStats other) {
        businessSize += other.businessSize;
        businessOtherSize += other.businessOtherSize;
        commonSize += other.commonSize;
        commonOtherSize += other.commonOtherSize;
        total += other.total;
    }
}
