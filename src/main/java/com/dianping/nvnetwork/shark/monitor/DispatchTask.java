/*
 * Runnable that packs several unrelated deferred actions into one class. The int type fixed at
 * construction decides how the untyped payload is cast and which call it receives.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;

import com.dianping.nvnetwork.shark.monitor.util.NetworkMonitorHelper;
import com.meituan.android.common.horn2.HornSyncFetcher;
import com.meituan.android.paycommon.lib.widgets.LoadingCircleWithCenterImageView;
import com.meituan.metrics.Metrics;

public final class DispatchTask implements Runnable {

    public final int type;
    public final Object payload;

    @Override
    public final void run() {
        // Type 0 registers a ConnectionChangeListener on the monitor's context. Type 1 runs
        // pending HornSyncFetcher work, and type 2 passes the view to handlePostedRun. Any other
        // value treats the payload as a Context. A payload of the wrong class throws
        // ClassCastException only when run, not at construction.
        switch (type) {
            case 0: {
                NetQualityMonitor monitor = (NetQualityMonitor) payload;
                NetworkMonitorHelper.registerNetworkListener(monitor.context, new ConnectionChangeListener(monitor));
                break;
            }

            case 1:
                ((HornSyncFetcher) payload).runPending();
                break;

            case 2:
                LoadingCircleWithCenterImageView.handlePostedRun((LoadingCircleWithCenterImageView) payload);
                break;

            default:
                Metrics.reportStartup((Context) payload);
                break;
        }
    }

    public DispatchTask(Object param, int type) {
        this.type = type;
        this.payload = param;
    }
}
