package com.sankuai.xm.login.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM client's connection: packets are sent while it is connected. The IM server's long link
 * can't be had here, so sent packets stay in the outbox in sending order.
 */
public class ConnectionManager {
    public volatile boolean connected;
    private final List<byte[]> outbox = new ArrayList<>();

    /** Sends the packet; false when not connected. */
    public synchronized boolean send(byte[] packet) {
        if (!connected || packet == null) {
            return false;
        }
        outbox.add(packet);
        return true;
    }

    /** The packets sent so far, oldest first. */
    public synchronized List<byte[]> getOutbox() {
        return new ArrayList<>(outbox);
    }
}
