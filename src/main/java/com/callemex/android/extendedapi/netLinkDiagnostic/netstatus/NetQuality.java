/*
 * Maps a network-monitor status to a fixed set of quality levels, each with a numeric code and a
 * Chinese description that toString prints.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.netstatus;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;

@Keep
public enum NetQuality {
    /**
     * The codes are not ordered by strength: strong is 2 and moderate is 3, so do not compare them
     * numerically.
     */
    QUALITY_UNKNOWN(-1, "网络信号未知"),
    QUALITY_OFFLINE(0, "无网络"),
    QUALITY_BAD(1, "网络信号弱"),
    QUALITY_GOOD(2, "网络信号强"),
    QUALITY_MODERATE(3, "网络信号一般");


    private int quality;
    private String des;

    NetQuality(int qu, String des) {
        this.des = des;
        this.quality = qu;
    }

    /**
     * 判定网络状态，默认UNKNOWN
     */
    public static NetQuality create(NetMonitorStatus monitorStatus) {

        if (null != monitorStatus) {
            // The mapping goes by ordinal, so reordering the NetMonitorStatus constants changes
            // the result. A null status or an ordinal above 4 falls through to QUALITY_UNKNOWN.
            switch (monitorStatus.ordinal()) {
                case 0:
                    return QUALITY_OFFLINE;
                case 1:
                    return QUALITY_BAD;
                case 2:
                    return QUALITY_GOOD;
                case 3:
                    return QUALITY_MODERATE;
                case 4:
                    return QUALITY_UNKNOWN;
            }
        }
        return QUALITY_UNKNOWN;
    }

    public String getDes() {
        return des;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public String toString() {
        // Example: QUALITY_BAD prints as its description, a hyphen and 1.
        return String.format("%s-%d", des, quality);
    }
}
