/*
 * Reads the current network state for the context through PageRenderUtils.getNetState and hands it
 * to the monitor's updateNetState; HttpDnsResolver.Builder runs it on its own thread.
 */
package com.meituan.android.httpdns;

import android.content.Context;

public final class NetStateTask implements Runnable {

    public final NetStateMonitor monitor;
    public final Context context;

    public NetStateTask(NetStateMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public final void run() {
        this.monitor.updateNetState(com.meituan.msc.modules.page.render.PageRenderUtils.getNetState(this.context));
    }
}
