package com.meituan.mquic.base.probe;

/**
 * The outcome of one probe task: its type (1 UDP, 2 TCP), the average round-trip time in
 * milliseconds and the share of probe packets lost (0 to 1).
 */
public class ProbeResult {
    public int probe_type;
    public double rtt;
    public double loss_rate;

    public ProbeResult() {
    }

    public ProbeResult(int probeType, double rtt, double lossRate) {
        this.probe_type = probeType;
        this.rtt = rtt;
        this.loss_rate = lossRate;
    }
}
