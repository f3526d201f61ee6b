package com.dianping.sdk.pike.service;

/**
 * The tunnel's state reports.
 */
public final class Logger2 {

    private Logger2() {
    }

    /** Told each state the tunnel goes to (TunnelService.STATE_*). */
    public interface StateCallback {
        void onStateChanged(int state);
    }
}
