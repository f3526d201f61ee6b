package com.dianping.nvlbservice;

import java.net.SocketAddress;

/** Stand-in of one tunnel entry the load-balancing service hands out: a kind and an address. */
public final class Tunnel {
    private final TunnelType type;
    private final SocketAddress address;

    public Tunnel(TunnelType type, SocketAddress address) {
        this.type = type;
        this.address = address;
    }

    public TunnelType getType() {
        return type;
    }

    public SocketAddress getAddress() {
        return address;
    }
}
