/*
 * Supplies sockets that hand each endpoint passed to connect to NetInfoProvider before the real
 * connection starts. Every createSocket overload builds a ConnectTrackingSocket with the same
 * arguments. The no-argument form returns an unconnected socket that the caller later connects
 * through one of the two overridden connect methods. The host and address forms connect inside the
 * java.net.Socket constructor instead.
 */
package com.sankuai.meituan.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public final class TrackingSocketFactory extends SocketFactory {
    public TrackingSocketFactory() {
    }

    @Override
    public final Socket createSocket() throws IOException {
        return new TrackingSocketFactory.ConnectTrackingSocket();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return new TrackingSocketFactory.ConnectTrackingSocket(host, port);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        return new TrackingSocketFactory.ConnectTrackingSocket(host, port, localAddress, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        return new TrackingSocketFactory.ConnectTrackingSocket(address, port);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return new TrackingSocketFactory.ConnectTrackingSocket(address, port, localAddress, localPort);
    }

    /**
     * Declared as an inner class, so every instance also holds a reference to the factory that
     * created it.
     */
    public final class ConnectTrackingSocket extends Socket {
        public ConnectTrackingSocket() {
        }

        @Override
        public final void connect(SocketAddress endpoint) throws IOException {
            // Reported before super.connect, so the endpoint is recorded even when the connection
            // then fails or throws.
            NetInfoProvider.getInstance().onConnect(endpoint);
            super.connect(endpoint);
        }

        public ConnectTrackingSocket(String host, int port) throws IOException {
            super(host, port);
        }

        public ConnectTrackingSocket(InetAddress address, int port) throws IOException {
            super(address, port);
        }

        @Override
        public final void connect(SocketAddress endpoint, int timeout) throws IOException {
            // Same reporting as the single-argument connect, here ahead of the timed connect, so a
            // connection that times out is still recorded.
            NetInfoProvider.getInstance().onConnect(endpoint);
            super.connect(endpoint, timeout);
        }

        public ConnectTrackingSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
            super(host, port, localAddress, localPort);
        }

        public ConnectTrackingSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            super(address, port, localAddress, localPort);
        }
    }
}
