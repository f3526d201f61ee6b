/*
 * Runnable that HomeSnapshotManager posts on its main Handler; when it fires, it logs the delay
 * and asks the owner to hide the overlay with reason "timeout".
 */
package com.meituan.retail.android.plugin;

import com.meituan.retail.common.android.utils.Logger2;

/**
 * 快照覆盖层等待超时任务：超时仍未收到 complete 时隐藏快照。
 */
public final class SnapshotTimeoutTask implements Runnable {

    public final HomeSnapshotManager owner;
    public final long delayMillis;

    @Override
    public final void run() {
        Logger2.logInfo("HomeSnapshot", "快照覆盖层 " + this.delayMillis + "ms 内未收到 complete，超时隐藏");
        // hideSnapshot cancels timeoutTask, which is this task, so the owner drops its own handle
        // to it.
        this.owner.hideSnapshot("timeout");
    }

    /**
     * @param homeSnapshotManager 快照管理器
     * @param delayMillis 延迟时间（毫秒）
     */
    public SnapshotTimeoutTask(HomeSnapshotManager homeSnapshotManager, long delayMillis) {
        this.owner = homeSnapshotManager;
        this.delayMillis = delayMillis;
    }
}
