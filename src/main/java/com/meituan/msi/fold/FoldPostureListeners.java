/*
 * Static entry point that forwards listener registration and removal to the FoldPostureMonitor
 * singleton, so callers need not obtain the monitor.
 */
package com.meituan.msi.fold;

import androidx.annotation.NonNull;

/**
 * 折叠状态监听注册的统一入口
 */
public final class FoldPostureListeners {

    /**
     * 注册折叠状态监听。
     */
    public static void addListener(@NonNull FoldPostureMonitor.FoldStatusListener listener) {
        FoldPostureMonitor.getInstance().addListener(listener);
    }

    /**
     * 移除折叠状态监听。
     */
    public static void removeListener(@NonNull FoldPostureMonitor.FoldStatusListener listener) {
        FoldPostureMonitor.getInstance().removeListener(listener);
    }
}
