package com.meituan.android.common.mtguard;

/** The guard's own state for its report: whether it has started, and on which package. */
public final class GuardInfo {
    private GuardInfo() {
    }

    public static int getGuardStatus() {
        return MTGuard.sPackageName == null ? 0 : 1;
    }

    public static String getGuardDetails() {
        return "package=" + MTGuard.sPackageName;
    }
}
