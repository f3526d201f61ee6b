package com.sankuai.meituan.kernel.net.controller.strategy;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.sankuai.meituan.kernel.net.controller.ControlStateTracker;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

/**
 * Records the net controller's control episodes: when concurrency control starts (the tracker's
 * start time, which its timestamps are compared against), when it ends, and the control and
 * network-level events for the controller's log.
 */
public final class NetControlRecorder {
    private static volatile NetControlRecorder instance;

    public volatile boolean inControl;

    public static NetControlRecorder getInstance() {
        if (instance == null) {
            synchronized (NetControlRecorder.class) {
                if (instance == null) {
                    instance = new NetControlRecorder();
                }
            }
        }
        return instance;
    }

    /** Control starts now: the tracker's episode begins, with no request counted yet. */
    public void enterControl() {
        inControl = true;
        ControlStateTracker tracker = ControlStateTracker.instance;
        if (tracker != null) {
            tracker.startTime = System.currentTimeMillis();
            tracker.requestCount = 0;
        }
        DpMonitorUtil.logController("net_controller:recorder:enterControl");
    }

    public void quitControl() {
        inControl = false;
        DpMonitorUtil.logController("net_controller:recorder:quitControl");
    }

    /** The detailed network status the short-link and long-link monitors agree on. */
    public static NetMonitorStatus getNetStatus() {
        return NetStatusMonitor.getInstance().getDetailStatus();
    }

    public static void enterBabelControl(int networkType, boolean commonControl) {
        DpMonitorUtil.logController("net_controller:babel:enterControl:networkType:" + networkType + " common:" + commonControl);
    }

    public static void quitBabelControl() {
        DpMonitorUtil.logController("net_controller:babel:quitControl");
    }

    /** Level 0: good connection, 1: normal. */
    public static void recordNetworkLevel(int level, boolean commonControl) {
        DpMonitorUtil.logController("net_controller:babel:networkLevel:" + level + " common:" + commonControl);
    }
}
