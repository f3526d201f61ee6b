package com.meituan.retail.android.plugin;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.retail.android.splash.SplashManager;

/**
 * MSI 事件监听器
 */
public final class MsiRefreshHandler implements MsiEventListener {
    public final MainPageLifecycle host;

    public MsiRefreshHandler(MainPageLifecycle host) {
        this.host = host;
    }

    /**
     * Every event is handled the same way and all arguments are ignored. First-screen completion
     * is signalled before the host opens the pending shortcut.
     */
    @Override
    public void onEvent(String event, String type, JsonObject data, String extra) {
        SplashManager.getInstance().onFirstScreenRenderingCompleted();
        host.tryOpenShortcut();
    }
}
