/*
 * Writes the manager's current daily traffic count and today's date to storage, running on the
 * persist executor. On a later start, CellularNetworkManager's constructor compares that stored
 * date with today to decide whether to restore the count or start from zero.
 */
package com.dianping.nvnetwork.shark.cellular;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.Objects;

public final class TrafficPersistTask implements Runnable {

    public final CellularNetworkManager manager;
    public final boolean forceFlag;

    public TrafficPersistTask(CellularNetworkManager cellularNetworkManager, boolean forceFlag) {
        this.manager = cellularNetworkManager;
        this.forceFlag = forceFlag;
    }

    @Override
    public final void run() {
        CellularNetworkManager m = manager;
        boolean force = forceFlag;
        String todayFlag = m.getTodayDate();
        // Count and date are stored together, so a count written just after local midnight is
        // tagged with the new day.
        m.storage.setLong("daily_traffic", m.dailyTraffic.get());
        m.storage.setString("last_date", todayFlag);
        if (force) {
            try {
                Objects.requireNonNull(NetMonitorConfig.getInstance());
            } catch (Throwable ignored) {
            }
        }
    }
}
