/*
 * Forwards network monitor changes to the controller. Each change reruns updateStrategy without a
 * URL, as a non-navigation update.
 */
package com.sankuai.meituan.kernel.net.controller;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;

public final class NetMonitorListener implements MonitorListener {

    public final NetRequestController controller;

    public NetMonitorListener(final NetRequestController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMonitorChanged() {
        controller.updateStrategy(null);
    }
}
