package com.dianping.nvnetwork.shark;

/** Told of each round-trip time the tunnel measures on its connections (milliseconds). */
public interface TunnelStateListener {
    void onRtt(long rtt);
}
