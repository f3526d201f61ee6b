/*
 * Keeps one merged result per network type code. Putting a result for a type that is already
 * stored replaces the old one, and getStatus returns null for a type that was never stored or has
 * been removed.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.util.SparseArray;

import androidx.annotation.NonNull;

/**
 * 按网络类型缓存最近的网络状态结果
 */
public final class StatusCache {
    public final SparseArray<OutputNetStatusData> statusByType;

    public final OutputNetStatusData getStatus(int netType) {
        return this.statusByType.get(netType);
    }

    public final void removeStatus(int netType) {
        this.statusByType.remove(netType);
    }

    public final void putStatus(@NonNull OutputNetStatusData calculatedRecord) {
        this.statusByType.put(calculatedRecord.getNetType(), calculatedRecord);
    }

    public StatusCache() {
        this.statusByType = new SparseArray<>(8);
    }
}
