package com.dianping.nvlbservice;

/** Stand-in of the load-balancing service's tunnel kinds (TCP shark tunnel, QUIC tunnel). */
public enum TunnelType {
    SHARK, QUIC
}
