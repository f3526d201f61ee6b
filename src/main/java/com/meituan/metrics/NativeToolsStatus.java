/*
 * Process-wide, lazily created holder for the native tools' last init status and bhook records.
 * Both are read once from a CIPStorageCenter store keyed by process name. The getters trigger that
 * one-time load; if the reads fail, the defaults 1000 and "" stay.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeToolsStatus {
    public static volatile NativeToolsStatus instance = null;
    public volatile int initStatus = 1000;
    public volatile String bhookRecords = "";

    public volatile boolean loaded = false;

    public NativeToolsStatus() {
        new AtomicBoolean(false);
    }

    /**
     * Double-checked locking; the volatile instance field makes the published object visible to
     * other threads.
     */
    public static NativeToolsStatus getInstance() {
        if (instance == null) {
            synchronized (NativeToolsStatus.class) {
                if (instance == null) {
                    instance = new NativeToolsStatus();
                }
            }
        }
        return instance;
    }

    /**
     * Unsynchronized fast path; load() itself is synchronized and rechecks loaded.
     */
    public final int getInitStatus() {
        if (!loaded) {
            load();
        }
        return initStatus;
    }

    public final String getBhookRecords() {
        if (!loaded) {
            load();
        }
        return bhookRecords;
    }


    /**
     * 使用CIPStorageCenter从磁盘读数据
     */
    public final synchronized void load() {
        if (loaded) {
            return;
        }
        // Set after the reads, even when they fail, so a failure during them leaves the defaults in
        // place and is never retried.
        try {
            // The store name is per process, e.g. "nativetools_last_status_com.app:push", so each
            // process reads its own values; missing keys give -1 and "nil".
            String key = "nativetools_last_status";
            Context context = AppContextHolder.INSTANCE.getContext();
            String proc = ProcessUtils.getCurrentProcessName(context);
            key += "_" + proc;
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, key, 2);
            initStatus = storageCenter.getInteger("last_init_status", -1);
            bhookRecords = storageCenter.getString("last_bhook_records", "nil");
        } finally {
            loaded = true;
        }
    }
}
