/*
 * Measures how long a TCP connect to a configured host takes, optionally over a chosen Android
 * network. The host is resolved to all its addresses, one is picked by index, and a new socket is
 * connected and then closed. The elapsed time and reachability go into a fresh TcpPingResult.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

import android.net.Network;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class TcpPinger {

    /**
     * Passes no network, so the socket is left unbound and uses the default route.
     */
    public final TcpPingResult ping(@NonNull TcpPingConfig config, int index) { return this.pingOnNetwork(config, index, (Network)null); }

    public final TcpPingResult pingOnNetwork(@NonNull TcpPingConfig config, int index, Network network) {
        long start, end;
        TcpPingResult result = new TcpPingResult();
        // A null or empty host returns the default result: unreachable, no error, zero cost.
        if (!TextUtils.isEmpty(config.host)) {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(config.host);
                if (addresses != null && addresses.length > 0) {
                    // An out-of-range index falls back to the first address; e.g. index 3 with two
                    // addresses connects to addresses[0].
                    if (index < 0 || index >= addresses.length) {
                        index = 0;
                    }
                    InetSocketAddress socketAddr = new InetSocketAddress(addresses[index], config.port);
                    int connectTimeout = config.timeout;
                    Socket socket = new Socket();
                    try {
                        start = NetworkUtil.elapsedMillis();
                        // Binding must come before connect, since Android binds only unconnected
                        // sockets; the timer starts before it, so cost includes the bind.
                        if (network != null) network.bindSocket(socket);
                        socket.connect(socketAddr, connectTimeout);
                        end = NetworkUtil.elapsedMillis();
                    } catch (Exception e) {
                        // Any bind or connect failure becomes an IOException, caught below and
                        // reported with error "IOException".
                        throw new IOException();
                    } finally {
                        // Closed on every path, so a ping holds no connection afterwards.
                        socket.close();
                    }
                    result.costTime = end - start;
                    result.reachable = true;
                } else {
                    result.reachable = false;
                    result.error = "IOException";
                }
            } catch (Exception e) {
                result.reachable = false;
                result.error = "IOException";
            }
        }
        return result;
    }
}
