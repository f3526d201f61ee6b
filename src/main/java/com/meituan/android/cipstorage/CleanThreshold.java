package com.meituan.android.cipstorage;

/**
 * Files last used before expireTime count as old: by default older than the MRN LRU duration
 * (days), taken when the class is first used.
 */
public final class CleanThreshold {
    public static volatile long expireTime = System.currentTimeMillis() - CIPSStrategy.getLRUConfig(String.valueOf(1)).duration * 86400000L;

    private CleanThreshold() {
    }
}
