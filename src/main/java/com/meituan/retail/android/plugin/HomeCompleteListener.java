/*
 * Handles the home-complete event: it sets homeCompleteReceived on the shared MainPageLifecycle,
 * then starts a capture through startCapture unless isSnapshotModeActive() returns true, in which
 * case capture is left to the splash-finish path.
 */
package com.meituan.retail.android.plugin;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.retail.common.android.utils.Logger2;

/**
 * xx_msc_home_complete 事件监听器。
 *
 * <p>收到后标记首页已完成并触发截图（闪屏还在时不截图，延迟到闪屏结束后再处理）。
 */
public final class HomeCompleteListener implements MsiEventListener {
    public final MainPageLifecycle snapshot;

    public HomeCompleteListener(MainPageLifecycle snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public final void onEvent(String mscAppId,
                        String eventType,
                        JsonObject json,
                        String customEvent) {
        // Set before the mode check so the arrival is recorded even when capture is deferred.
        snapshot.homeCompleteReceived = true;
        Logger2.logInfo("HomeSnapshot", "[Lifecycle] 收到 xx_msc_home_complete isSplashShowing=" + snapshot.isSnapshotModeActive());

        if (snapshot.isSnapshotModeActive()) {
            Logger2.logDebug("HomeSnapshot", "[Lifecycle] 闪屏仍在展示，延迟到闪屏结束后再截图");
            return;
        }

        snapshot.startCapture();
    }
}
