package com.dianping.nvnetwork.tunnel2;

/**
 * Stand-in for a long-link tunnel session (the maker's binary protocol, not available here): its
 * id and state as request traces print them.
 */
public class TunnelSession {
    private final String id;
    private volatile int state;

    public TunnelSession(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }
}
