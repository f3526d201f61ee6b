/*
 * Reacts to the splash ending. With reason 1 it tears down this launch's home snapshot; otherwise
 * it shows the loading coordinator or, when there is none, the snapshot overlay. Both branches
 * require MainPageLifecycle.getActivity() to be non-null, while runLaunchFlow runs after them in
 * every case.
 */
package com.meituan.retail.android.plugin;

import com.meituan.msi.MsiEventHelper;

import com.meituan.retail.android.splash.HomeSnapshotPipeline;
import com.meituan.retail.android.splash.SplashMarker;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * SplashMarker 的 {@code onSplashFinish} / {@code onSplashShow} 回调实现。
 *
 * <p>行为：
 * <ul>
 *   <li>{@link #onSplashFinish}：reason=1（闪屏目标跳转）时停掉首页快照；其他 reason 交给 LoadingPluginImpl，
 *       没有 LoadingPluginImpl 但有快照插件时展示快照；最后调用 {@link MainPageLifecycle#runLaunchFlow()}。</li>
 *   <li>{@link #onSplashShow}：仅打日志。</li>
 * </ul>
 */
public final class SplashFinishListener implements SplashMarker {

    public final MainPageLifecycle snapshot;

    public SplashFinishListener(MainPageLifecycle snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public final void onSplashFinish(int reason) {
        Logger2.logInfoTagged("retail_splash", "scn_launch", "onSplashFinish reason: " + reason);
        // With no Activity neither teardown nor display happens, but runLaunchFlow still runs
        // below.
        if (snapshot.getActivity() != null) {
            if (reason == 1) {
                // 停掉本次启动的首页快照
                MainPageLifecycle lifecycle = snapshot;
                // Stop sequence: homeSnapshotEnabled and homeCompleteReceived are cleared, the
                // capture pipeline is cancelled, the overlay is cleared, and the home-complete
                // listener is unregistered; each handle is nulled so a later call finds nothing to
                // release.
                Object[] args = new Object[0];
                ChangeQuickRedirect redirect = MainPageLifecycle.changeQuickRedirect;
                if (PatchProxy.isSupport(args, lifecycle, redirect, 16187196)) {
                    PatchProxy.accessDispatch(args, lifecycle, redirect, 16187196);
                } else {
                    Logger2.logInfo("HomeSnapshot", "[Lifecycle] stopHomeSnapshotForLaunch reason=splash target jump");
                    lifecycle.homeSnapshotEnabled = false;
                    lifecycle.homeCompleteReceived = false;
                    HomeSnapshotPipeline pipeline = lifecycle.capturePipeline;
                    if (pipeline != null) {
                        pipeline.cancel();
                        lifecycle.capturePipeline = null;
                    }
                    // snapshotOverlay is typed PluginObserver, so the cast requires it to be a
                    // HomeSnapshotManager; clear also drops that manager's Activity reference.
                    PluginObserver plugin = lifecycle.snapshotOverlay;
                    if (plugin != null) {
                        ((HomeSnapshotManager) plugin).clear();
                        lifecycle.snapshotOverlay = null;
                    }
                    HomeCompleteListener listener = lifecycle.homeCompleteListener;
                    if (listener != null) {
                        // Unregistered so a later home-complete event cannot call startCapture on
                        // this lifecycle.
                        MsiEventHelper.unregisterEventListener("xx_msc_home_complete", "imaicai", listener);
                        lifecycle.homeCompleteListener = null;
                    }
                }
            } else {
                // The loading plugin takes precedence. showSnapshot runs only when there is no
                // loading plugin and a snapshot overlay is set.
                LoadingPluginImpl coordinator = snapshot.splashCoordinator;
                // A LoadingPluginImpl takes precedence: when one is present, the snapshot overlay
                // is not shown even if it is set.
                if (coordinator != null) {
                    coordinator.showLoading();
                } else if (snapshot.snapshotOverlay != null) {
                    Logger2.logDebug("HomeSnapshot", "[Lifecycle] 闪屏结束，准备展示快照; mHomeCompleteReceived="
                            + snapshot.homeCompleteReceived);
                    snapshot.showSnapshot();
                }
            }
        }
        snapshot.runLaunchFlow();
    }

    @Override
    public final void onSplashShow() {
        Logger2.logInfoTagged("retail_splash", "scn_launch", "onSplashShow");
        // Only the log above has an effect; the early return is the last statement either way.
        if (snapshot.getActivity() == null) {
            return;
        }
    }
}
