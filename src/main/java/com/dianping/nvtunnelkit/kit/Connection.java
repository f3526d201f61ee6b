package com.dianping.nvtunnelkit.kit;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * Transport connection abstraction. Connect, read, write, send and close may all throw
 * IOException.
 */
public interface Connection {
    void addListener(Listener listener);

    void close() throws IOException;

    void connectTo(long timeout, SocketAddress address) throws IOException;

    String getName();

    String getOption(int key);

    boolean isConnected();

    int read(ByteBuffer buffer, int length) throws IOException;

    void sendTo(SocketAddress address, ByteBuffer buffer) throws IOException;

    void setTimeout(int timeout);

    JSONObject toJson();

    int write(ByteBuffer buffer) throws IOException;

    /**
     * Marker type with no callbacks declared.
     */
    public interface Listener {
    }
}
