package com.dianping.nvnetwork.shark.monitor;

/**
 * The network quality a Cronet engine last estimated: its connection type (the effective type,
 * reported as net status), score, transport (TCP) and HTTP round trips in ms, throughput in kbps,
 * and when a value last changed.
 */
public class CronetRttRecord {
    private int netType = -1;
    private double score = -1;
    private int tcpRtt = -1;
    private int httpRtt = -1;
    private int throughput = -1;
    private long updateTime;

    private void touch() {
        updateTime = System.currentTimeMillis();
    }

    public int getNetType() { return netType; }
    public void setNetType(int netType) { this.netType = netType; touch(); }
    public int getEffectiveType() { return netType; }
    public int getNetEffectiveType() { return netType; }
    public void setEffectiveType(int effectiveType) { this.netType = effectiveType; touch(); }
    public int getNetStatus() { return netType; }

    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; touch(); }

    /** The transport round trip, which on TCP is the TCP round trip. */
    public int getTransportRtt() { return tcpRtt; }
    public void setTransportRtt(int transportRtt) { this.tcpRtt = transportRtt; touch(); }
    public int getTcpRtt() { return tcpRtt; }
    public void setTcpRtt(int tcpRtt) { this.tcpRtt = tcpRtt; touch(); }

    public int getHttpRtt() { return httpRtt; }
    public void setHttpRtt(int httpRtt) { this.httpRtt = httpRtt; touch(); }

    public int getThroughput() { return throughput; }
    public void setThroughput(int throughput) { this.throughput = throughput; touch(); }
    public int getDownloadThroughput() { return throughput; }

    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public long getTimestamp() { return updateTime; }
}
