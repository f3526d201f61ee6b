/*
 * Counts touch gestures on the snapshot overlay. On the first one it records the time and reveals
 * the loading view, writing straight into the owning HomeSnapshotManager's fields.
 */
package com.meituan.retail.android.plugin;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.retail.common.android.utils.Logger2;

/**
 * 快照覆盖层触摸监听：首次触摸时展示 loading view，并统计触摸次数。
 */
public final class SnapshotTouchListener implements View.OnTouchListener {

    public final HomeSnapshotManager owner;

    /**
     * @param motionEvent 触摸事件
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is counted, so a tap with its move and up events adds one.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (this.owner.touchCount == 0) {
                this.owner.firstTouchTime = SystemClock.elapsedRealtime();
                Logger2.logDebug("HomeSnapshot", "[Plugin] 首次触摸 show→首次交互=" + (this.owner.showStartTime > 0 ? Math.max(0, this.owner.firstTouchTime - this.owner.showStartTime) : 0) + "ms");
                if (this.owner.loadingView != null && this.owner.loadingView.getVisibility() != View.VISIBLE) {
                    this.owner.loadingView.setVisibility(View.VISIBLE);
                }
            }
            this.owner.touchCount++;
        }
        // Returning true consumes every event, so nothing beneath the overlay receives touches
        // while it is shown.
        return true;
    }

    /**
     * @param homeSnapshotManager 快照管理器
     */
    public SnapshotTouchListener(HomeSnapshotManager homeSnapshotManager) {
        this.owner = homeSnapshotManager;
    }
}
