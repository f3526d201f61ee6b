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

    /** One server address the load balancer offered. */
    public static final class IpEntry {
        public String ip;
        public int port;

        public IpEntry(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }
    }

    public static void enqueueBuffers(TunnelConnection connection, LinkedList buffers, Subscriber subscriber) {
        subscriber.onError(new java.io.IOException("tunnel connection not available"));
    }
}
