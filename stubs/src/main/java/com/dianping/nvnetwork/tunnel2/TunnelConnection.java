package com.dianping.nvnetwork.tunnel2;

import java.util.LinkedList;

import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Stand-in for one long-link tunnel connection (the maker's binary protocol, not available here).
 * No connection is ever open, so buffers queued for sending fail at once.
 */
public class TunnelConnection {
    /** The scheduler the tunnel's work runs on. */
    public static final Scheduler scheduler = Schedulers.io();

    /** Requests this connection carried; none, as it never opens. */
    public final java.util.concurrent.atomic.AtomicInteger counter = new java.util.concurrent.atomic.AtomicInteger();

    /** One server address the load balancer offered. */
    public static final class IpEntry {
        public String ip;
        public int port;
        public java.net.SocketAddress address;
        /** Round trip and connect time measured for the address; Integer.MAX_VALUE: unreachable. */
        public int cost = Integer.MAX_VALUE;
        public int connectCost = Integer.MAX_VALUE;

        public IpEntry(String ip, int port) {
            this.ip = ip;
            this.port = port;
            this.address = java.net.InetSocketAddress.createUnresolved(ip, port);
        }
    }

    public static void enqueueBuffers(TunnelConnection connection, LinkedList buffers, Subscriber subscriber) {
        subscriber.onError(new java.io.IOException("tunnel connection not available"));
    }
}
