/*
 * Runnable whose type picks one of four deferred actions on target. Type 0 hides the cashier
 * activity's progress and handles the adapter's pending result, and 1 reports a hybrid load error.
 * Type 2 starts a choreographer tracker, and any other value reports the last background page
 * event.
 */
package com.meituan.android.cashier;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.pay.common.component.container.adapter.HybridBusinessAdapter;
import com.meituan.metrics.laggy.respond.ChoreographerResponseTracker.StartChoreographerRunnable;
import com.sankuai.meituan.feedbackblock.PageEventListener;

public final class DelayedTask implements Runnable {
    public final int type;
    public final Object target;

    public DelayedTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                NativeStandardCashierAdapter adapter = (NativeStandardCashierAdapter) this.target;
                // The activity may be gone by the time the task runs; without this check the cast
                // and hideProgress would fail.
                if (adapter.activity == null) {
                    return;
                }
                MTCashierActivity mtCashierActivity = (MTCashierActivity) adapter.activity;
                mtCashierActivity.hideProgress();
                // pendingResult is read when the task runs, not when it was created.
                adapter.handlePendingResult(adapter.pendingResult);
                return;
            case 1:
                HybridBusinessAdapter.handleLoadError((HybridBusinessAdapter) this.target);
                return;
            case 2:
                StartChoreographerRunnable.startChoreographer((StartChoreographerRunnable) this.target);
                return;
            default:
                PageEventListener.reportLastBackgroundEvent((PageEventListener) this.target);
        }
    }
}
