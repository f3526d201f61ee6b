/*
 * Contract for one transport connection: connecting with a timeout, reading and writing through
 * ByteBuffers, sending to a given address, looking up options by integer key, and producing a JSON
 * snapshot. Listener gets error, close, background and network-change events and supplies the
 * ConnectionConfig. Its connected, readable and early-data callbacks do nothing by default, so a
 * listener overrides only the ones it needs.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import org.json.JSONObject;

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
     * Events of a connection. Lifecycle events go to every listener; the stream events
     * (connected, readable, early data) only matter to listeners of stream transports.
     */
    public interface Listener {
        void onError(Throwable error);

        void onClose(String msg);

        void onBackgroundChanged(boolean background);

        void onNetworkChanged(int netType);

        ConnectionConfig getConfig();

        default void onConnected(String connectionId) {
        }

        default void onReadable(int streamId) {
        }

        default void onEarlyDataAccepted(boolean accepted) {
        }
    }
}
