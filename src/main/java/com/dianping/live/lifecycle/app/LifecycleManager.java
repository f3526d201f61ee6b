package com.dianping.live.lifecycle.app;

import com.sankuai.meituan.Lifecycle.ForegroundMonitor;

/** The live pages' hold on the app's foreground and background changes. */
public final class LifecycleManager {

    private LifecycleManager() {
    }

    public static void register(LifecycleListener listener) {
        ForegroundMonitor.getInstance().addListener(listener);
    }

    public static void unregister(LifecycleListener listener) {
        ForegroundMonitor.getInstance().removeListener(listener);
    }
}
