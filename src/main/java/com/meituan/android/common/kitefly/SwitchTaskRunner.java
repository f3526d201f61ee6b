/*
 * Defers one of four unrelated calls behind a single Runnable. The int passed at construction
 * picks the branch in run(), and the stored object is cast to that branch's type only when run()
 * executes.
 */
package com.meituan.android.common.kitefly;

import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;
import com.meituan.retail.android.launchtask.homeready.memorymonitor.FullGcMonitor;
import com.meituan.retail.android.ui.snow.SnowFallView;

public final class SwitchTaskRunner implements Runnable {
    public final int type;
    public final Object target;

    public SwitchTaskRunner(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (type) {
            case 0:
                ((LogDispatcher.RunnableTask) target).execute();
                return;
            case 1:
                BankInfoItem.handlePosted((BankInfoItem) target);
                return;
            case 2:
                FullGcMonitor.readGcLogcat((FullGcMonitor) target);
                return;
            // Every type other than 0, 1 or 2 lands here, so such a runner must carry a
            // SnowFallView or the cast throws ClassCastException.
            default:
                SnowFallView.hide((SnowFallView) target);
                return;
        }
    }
}
