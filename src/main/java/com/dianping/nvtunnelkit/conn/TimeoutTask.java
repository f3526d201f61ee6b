/*
 * Runnable that carries out one of three deferred actions chosen by type: 0 reports a timeout to a
 * TunnelConnection target by passing a new SocketTimeoutException to onConnectError, 1 passes a
 * HornController target to HornController.flushPending, and any other value calls loadStoredEvents
 * on a LongTailMonitor target. The cast happens when run executes, so target must match type.
 */
package com.dianping.nvtunnelkit.conn;

import com.meituan.android.common.horn2.HornController;
import com.meituan.retail.common.longtail.LongTailMonitor;

import java.net.SocketTimeoutException;

public final class TimeoutTask implements Runnable {

    private final int type;
    private final Object target;

    // type selects which action runs on the target
    @Override
    public final void run() {
        switch (type) {
            case 0:
                TunnelConnection connection = (TunnelConnection) this.target;
                connection.onConnectError(new SocketTimeoutException("timeout"));
                break;
            case 1:
                HornController controller = (HornController) this.target;
                HornController.flushPending(controller);
                break;
            default:
                LongTailMonitor monitor = (LongTailMonitor) this.target;
                monitor.loadStoredEvents();
        }
    }

    public TimeoutTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
