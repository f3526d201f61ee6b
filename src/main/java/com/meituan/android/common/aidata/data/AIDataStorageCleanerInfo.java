package com.meituan.android.common.aidata.data;

/**
 * The details of one storage-clean event. type: 0 config limit exceeded, 1 storage exceeded,
 * 2 expired-cache clean, 3 data clear, 4 cache clear.
 */
public final class AIDataStorageCleanerInfo {
    public int type;
    public long ttl;
    public long removedSize;
    public long limit;
    public long size;
}
