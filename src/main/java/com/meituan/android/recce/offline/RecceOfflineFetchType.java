/*
 * Two fetch kinds, prefetch and realtime, each keeping the lowercase label getType returns.
 */
package com.meituan.android.recce.offline;

public enum RecceOfflineFetchType {
    Prefetch("prefetch"), Realtime("realtime");

    private RecceOfflineFetchType(String type) {
        this.type = type;
    }

    private final String type;

    public String getType() {
        return type;
    }
}
