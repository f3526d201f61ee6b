/*
 * Holds the host, port and connect timeout for one TCP ping, with chained setters that each return
 * the same instance.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

public final class TcpPingConfig {

    public String host;

    /**
     * Milliseconds, passed straight to Socket.connect as its timeout.
     */
    public int timeout = 1000;
    public int port = 80;

    public final TcpPingConfig setHost(String host) {
        this.host = host;
        return this;
    }
    public final TcpPingConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
    public final TcpPingConfig setPort(int port) {
        this.port = port;
        return this;
    }
}
