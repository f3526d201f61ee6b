/*
 * Receives page create, resume and destroy events forwarded by ActivityTracker.
 */
package com.meituan.android.paycommon.lib.hybrid;

/**
 * 全局生命周期回调
 */
public interface HybridLifecycleListener {
    /**
     * @param pageName 当前页面名
     */
    void onPageCreated(String pageName);

    void onPageResumed();

    void onPageDestroyed();
}
