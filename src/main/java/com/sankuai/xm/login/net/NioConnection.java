/*
 * Holds a channel id, a selector and a listener for one connection, with empty hook methods for
 * state, notification, connect, close, readiness and data events that subclasses can override.
 * reportError passes its two arguments straight to the listener's onError. Payload bundles a named
 * slice of a byte array given by offset and length.
 */
package com.sankuai.xm.login.net;

import java.nio.channels.Selector;

public class NioConnection {
    /**
     * Being a non-static inner class, a Payload can only be created through an existing
     * NioConnection instance.
     */
    public final class Payload {
        public String name;
        public byte[] data;
        public int offset;
        public int length;
        public Payload(String name, byte[] data, int offset, int length) {
            this.name = name;
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }

    public int channelId;
    public Selector selector;
    public ConnectionListener listener;

    public NioConnection(int channelId, Selector selector, ConnectionListener listener) {
        this.channelId = channelId;
        this.selector = selector;
        this.listener = listener;
    }

    public void onStateChanged(boolean connected, int error) {}

    public void onNotify(String from, int seqId) {}

    public void onConnect() {}

    public void onClose() {}

    public final void reportError(int seqId, int error) {
        listener.onError(seqId, error);
    }

    public void onReady() {}

    public void onData(String key, byte[] data, int offset, int length) {}
}
