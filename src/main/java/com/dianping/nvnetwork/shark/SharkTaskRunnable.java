/*
 * Runs one of several deferred actions, chosen by the task type given at construction, casting the
 * stored target to the type that action needs. Type 0 refreshes a SharkTunnelService, as posted by
 * SharkServiceManager after a cellular selection. Types 1 to 4 each call one fixed handler, and
 * every other value, negative values included, falls to the report task.
 */
package com.dianping.nvnetwork.shark;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.oneclick.OneClickCashierRouterAdapter;
import com.meituan.android.common.horn2.HornTask;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.sankuai.meituan.feedbackblock.PageEventListener;

public final class SharkTaskRunnable implements Runnable {

    public final int taskType;
    public final Object target;

    public SharkTaskRunnable(Object target, int task) {
        this.taskType = task;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                SharkTunnelService service = (SharkTunnelService) target;
                // Only type 0 tolerates a null target; the other branches pass it straight on.
                if (service != null) {
                    service.refresh();
                }

                break;
            case 1:
                MTCashierActivity.onDelayedTask((MTCashierActivity) target);
                break;
            case 2:
                OneClickCashierRouterAdapter.kdControlChange((OneClickCashierRouterAdapter) target);
                break;
            case 3:
                HornTask.execute((HornTask) target);
                break;
            case 4:
                ((ReactQueueConfiguration) target).destroy();
                break;
            default:
                PageEventListener.ReportTask.report((PageEventListener.ReportTask) target);
                break;
        }
    }
}
