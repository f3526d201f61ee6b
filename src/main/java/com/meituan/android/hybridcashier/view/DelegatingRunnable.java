/*
 * One Runnable class whose kind picks the action run on the target. 0 dismisses a
 * CreditBannerDialog if it is still showing. Kinds 1 to 3 forward to the SafetyCushion,
 * SystemTrafficManager and CatalystInstanceImpl helpers, and any other value goes to
 * ConcurrencyPriorityURLManager.applyLimitNow. The target is cast per kind, so a mismatch throws
 * ClassCastException when run.
 */
package com.meituan.android.hybridcashier.view;

import com.meituan.metrics.SafetyCushion;
import com.meituan.metrics.traffic.system.SystemTrafficManager;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;

public final class DelegatingRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CreditBannerDialog dialog = (CreditBannerDialog) target;
                // Covers a banner already closed by a tap or drag, or a host activity that is
                // finishing or destroyed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case 1:
                SafetyCushion.reportIndicators((SafetyCushion) target);
                break;
            case 2:
                SystemTrafficManager.refreshTraffic((SystemTrafficManager) target);
                break;
            case 3:
                CatalystInstanceImpl.runQueuedTask((CatalystInstanceImpl) target);
                break;
            default:
                ConcurrencyPriorityURLManager.applyLimitNow((ConcurrencyPriorityURLManager) target);
        }
    }

    public DelegatingRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
