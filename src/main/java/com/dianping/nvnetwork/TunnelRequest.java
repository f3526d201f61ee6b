package com.dianping.nvnetwork;

/**
 * One request as a tunnel carries it: its id, which keys its timing records, and its flag byte.
 */
public class TunnelRequest {

    public String requestId;

    public byte flag;

    public TunnelRequest(String requestId) {
        this.requestId = requestId;
    }
}
