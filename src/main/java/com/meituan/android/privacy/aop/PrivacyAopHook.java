package com.meituan.android.privacy.aop;

/**
 * Marks the stretch of an activity-result callback on the current thread, so that the privacy
 * guard knows a call made inside it answers the user's own action.
 */
public final class PrivacyAopHook {

    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private PrivacyAopHook() {
    }

    public static void before() {
        DEPTH.get()[0]++;
    }

    public static void after() {
        int[] depth = DEPTH.get();
        if (depth[0] > 0) {
            depth[0]--;
        }
    }

    /** True while a result callback runs on this thread. */
    public static boolean isInResultCallback() {
        return DEPTH.get()[0] > 0;
    }
}
