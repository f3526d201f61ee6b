/*
 * Base for quality samples from the long and short links. Each sample carries an overall status
 * and source, optional V2 copies of both, a network type code and an elapsed-time stamp taken when
 * it is created.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

/**
 * 负责记录长连接和短连接的信号结果信息
 */
public abstract class NetQualityRecord {
    public NetMonitorStatus status;
    public NetMonitorStatus statusV2;
    public int source;
    public int sourceV2;
    public int netType;
    public long time;

    /**
     * Leaves status null and sets source 2, which NetQualityMonitor uses to schedule a follow-up
     * probe after 20 s. V2 fields are filled only when V2 is enabled; otherwise statusV2 stays
     * null and sourceV2 stays 0.
     */
    public NetQualityRecord() {
        source = 2;
        if (NetMonitorConfig.getInstance().isEnableV2()) {
            sourceV2 = 2;
        }
        time = NetworkUtil.elapsedMillis();
        netType = NetworkUtil.getNetworkCode();
    }

    public NetQualityRecord(int sourceType, NetMonitorStatus status) {
        source = sourceType;
        this.status = status;
        if (NetMonitorConfig.getInstance().isEnableV2()) {
            sourceV2 = sourceType;
            statusV2 = status;
        }
        time = NetworkUtil.elapsedMillis();
        netType = NetworkUtil.getNetworkCode();
    }

    public final NetMonitorStatus getStatus() {
        return status;
    }

    public final NetMonitorStatus getStatusV2() {
        return statusV2;
    }

    public final int getNetType() {
        return netType;
    }

    public final int getSource() {
        return source;
    }

    public final int getSourceV2() {
        return sourceV2;
    }

    public final long getTime() {
        return time;
    }
}
