package com.meituan.android.common.dfingerprint.collection.collectors;

import com.meituan.android.common.mtguard.MTGuard;

/** The guard's security checks (hook, debug, proxy), as a result bit set and its details. */
public final class SecurityCollector {
    private SecurityCollector() {
    }

    public static int getCheckResult() {
        return (MTGuard.isHook() ? 1 : 0) | (MTGuard.isDebug() ? 2 : 0) | (MTGuard.isProxy() ? 4 : 0);
    }

    public static String getCheckDetails() {
        return "hook=" + MTGuard.isHook() + ",debug=" + MTGuard.isDebug() + ",proxy=" + MTGuard.isProxy();
    }
}
