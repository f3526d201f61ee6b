/*
 * Process-wide holder for a name whitelist and a one-shot lock request: lockHorn forwards to the
 * first CIPCacheProtocol provider found under "metrics_horn_cache_protocol" when the remote config
 * enables the lock.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.metrics.CIPCacheProtocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornLockRegistry {
    public static final CopyOnWriteArrayList whiteList = new CopyOnWriteArrayList<>();
    public static final AtomicBoolean lockAcquired = new AtomicBoolean(false);
    public static final HornLockRegistry INSTANCE = new HornLockRegistry();

    public final boolean isWhiteListed(String name) {
        // Null or empty names and an empty list both answer false; the list is copy-on-write, so
        // lookups need no locking.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        return whiteList.contains(name);
    }

    public final void lockHorn() {
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        if (config != null && config.enableHornLock) {
            // 只执行一次
            if (lockAcquired.compareAndSet(false, true)) {
                List createAll = com.sankuai.meituan.serviceloader.b_2.h(CIPCacheProtocol.class, "metrics_horn_cache_protocol");
                if (createAll != null && !createAll.isEmpty()) {
                    CIPCacheProtocol cIPCacheProtocol = (CIPCacheProtocol) createAll.get(0);
                    if (cIPCacheProtocol != null) {
                        cIPCacheProtocol.lockHorn();
                    }
                }
            }
        }
    }

    public static HornLockRegistry getInstance() {
        return INSTANCE;
    }
}
