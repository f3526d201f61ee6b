/*
 * Rebuilds the per-user consume-ack cache from local key-value storage. It reads every entry of
 * the sync manager's storage channel and derives a user name from each key. Each string value is
 * parsed as JSON ConsumeAckInfo, and the results are grouped by user, then by topic name. The
 * grouping is built in a local map and merged into loginConsumeAckCache with one putAll at the
 * end. Because the storage error is caught before that merge, a failure midway still keeps the
 * entries parsed before it.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.packet.ConsumeAckInfo;
import com.dianping.sdk.pike.util.GsonUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.HashMap;
import java.util.Map;

public final class InnerLoginAckLoader implements Runnable {
    public final PikeSyncManager syncManager;

    public InnerLoginAckLoader(final PikeSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /**
     * 加载本地存储的sync内容
     */
    @Override
    public void run() {
        Map<String, Map<String, ConsumeAckInfo>> innerLoginConsumeAckMap = new HashMap<>();
        try {
            CIPStorageCenter iPStorageCenter = CIPStorageCenter.instance(syncManager.context, syncManager.storageChannel, 2);
            Map<String, ?> all = iPStorageCenter.getAll();
            if (all != null && !all.isEmpty()) {
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    String userName = syncManager.parseUserName(entry.getKey());
                    // Keys from which no user name can be parsed are skipped without logging.
                    if (androidx.core.math.CommonUtils.isNullOrEmpty(userName)) {
                        continue;
                    }
                    Object rawData = entry.getValue();
                    if (rawData instanceof String) {
                        // If parsing throws or yields null, the entry is logged and skipped.
                        ConsumeAckInfo info;
                        try {
                            info = GsonUtils.fromJson((String) rawData, ConsumeAckInfo.class);
                        } catch (final Exception parseError) {
                            MiscMonitor.log("PikeSyncManager", "parse consume ack info error, key:" + userName + ", error:" + parseError);
                            continue;
                        }
                        if (info == null) {
                            MiscMonitor.log("PikeSyncManager", "parsed consume ack info is null, key:" + userName);
                            continue;
                        }
                        // Several storage keys can yield the same user name, and their infos then
                        // share one inner map. A later info with the same topicName overwrites an
                        // earlier one.
                        Map<String, ConsumeAckInfo> infoMap = innerLoginConsumeAckMap.get(userName);
                        if (infoMap == null) {
                            infoMap = new HashMap<>();
                            innerLoginConsumeAckMap.put(userName, infoMap);
                        }
                        infoMap.put(info.topicName, info);
                    } else {
                        MiscMonitor.log("PikeSyncManager", "Value for key is not a String, key:" + userName);
                    }
                }
            }
        } catch (final Exception e) {
            MiscMonitor.log("PikeSyncManager", "getInnerLoginConsumeAckInfo from cache error:" + e);
        }
        // putAll replaces any cached topic map for a loaded user with the freshly built one rather
        // than merging topics. An empty result leaves the cache untouched.
        if (!innerLoginConsumeAckMap.isEmpty()) {
            syncManager.loginConsumeAckCache.putAll(innerLoginConsumeAckMap);
        }
    }
}
