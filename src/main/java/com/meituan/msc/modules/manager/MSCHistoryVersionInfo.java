package com.meituan.msc.modules.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The versions of one mini-program kept by UsedVersionManager and stored as JSON: the latest used
 * version, every used version and every received rollback version, each with the time it was
 * last seen (ms).
 */
public class MSCHistoryVersionInfo {

    public String latestVersion;
    public long latestVersionTime;
    public ConcurrentHashMap<String, Long> historyUsedVersionMap = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Long> receiveRollbackVersionMap = new ConcurrentHashMap<>();

    public MSCHistoryVersionInfo() {
    }

    /** A copy of other whose maps are thread-safe (Gson reads them as whatever map it picks). */
    public MSCHistoryVersionInfo(MSCHistoryVersionInfo other) {
        latestVersion = other.latestVersion;
        latestVersionTime = other.latestVersionTime;
        if (other.historyUsedVersionMap != null) {
            historyUsedVersionMap.putAll(other.historyUsedVersionMap);
        }
        if (other.receiveRollbackVersionMap != null) {
            receiveRollbackVersionMap.putAll(other.receiveRollbackVersionMap);
        }
    }

    /** Records version as used now; used versions last seen more than expireTime ago are dropped. */
    public void addUsedVersion(String version, long expireTime) {
        long now = System.currentTimeMillis();
        if (historyUsedVersionMap == null) {
            historyUsedVersionMap = new ConcurrentHashMap<>();
        }
        List<String> expired = new ArrayList<>();
        for (Map.Entry<String, Long> entry : historyUsedVersionMap.entrySet()) {
            if (entry.getValue() == null || now - entry.getValue() > expireTime) {
                expired.add(entry.getKey());
            }
        }
        for (String old : expired) {
            historyUsedVersionMap.remove(old);
        }
        historyUsedVersionMap.put(version, now);
        latestVersion = version;
        latestVersionTime = now;
    }

    public void addReceiveRollbackVersion(String version) {
        if (receiveRollbackVersionMap == null) {
            receiveRollbackVersionMap = new ConcurrentHashMap<>();
        }
        receiveRollbackVersionMap.put(version, System.currentTimeMillis());
    }

    /** A rollback version and the time it was received. */
    public static class MSCReceiveRollbackVersionInfo {

        public final String version;
        public final long time;

        public MSCReceiveRollbackVersionInfo(String version, long time) {
            this.version = version;
            this.time = time;
        }
    }
}
