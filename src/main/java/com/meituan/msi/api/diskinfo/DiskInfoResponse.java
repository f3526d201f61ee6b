package com.meituan.msi.api.diskinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Disk figures in KB: the data partition's total and used space, the app's data and its caches.
 */
@MsiSupport
public class DiskInfoResponse {
    public long totalSpace;
    public long usedSpace;
    public long appSize;
    public long cacheSize;
}
