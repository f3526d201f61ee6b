/*
 * A loopback server on a free port gives the socket something to connect to. The endpoint pairs
 * the name "tracked.test" with the loopback bytes, so no name lookup takes place. NetInfoProvider
 * answers with the host name itself before the connect and with the loopback address string after
 * it, so the new record comes from the factory's socket.
 */
package com.sankuai.meituan.common.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TrackingSocketFactoryTest {

    /** A connect through the factory's socket records the server's address for the host. */
    @Test
    public void connectRecordsTheAddressTheHostWentTo() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String host = "tracked.test";
            InetSocketAddress endpoint = new InetSocketAddress(
                    InetAddress.getByAddress(host, InetAddress.getLoopbackAddress().getAddress()), server.getLocalPort());
            assertEquals(host, NetInfoProvider.getInstance().lookup(host));
            try (Socket socket = new TrackingSocketFactory().createSocket()) {
                socket.connect(endpoint, 2000);
            }
            assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), NetInfoProvider.getInstance().lookup(host));
        }
    }
}
