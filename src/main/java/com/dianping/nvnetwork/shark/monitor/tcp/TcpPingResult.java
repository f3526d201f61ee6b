/*
 * Carries one TCP ping outcome: whether the connect succeeded, an error label on failure, and the
 * connect time in milliseconds.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

public final class TcpPingResult {

    public boolean reachable = false;
    public String error     = null;
    /**
     * Stays 0 unless the connect succeeded.
     */
    public long    costTime = 0;

    public final long    getCostTime()    { return costTime; }
    public final boolean isReachable()    { return reachable; }

    @Override
    public final String toString() {
        return "TcpPingResult{" +
                "isReachable=" + reachable +
                ", error='" + error + '\'' +
                ", costTime=" + costTime +
                '}';
    }
}
