/*
 * Presents a non-blocking SocketChannel as a Connection whose connect and read readiness are
 * driven by the SelectorManager chosen for its ConnectionConfig. A listener must be added before
 * connectTo, because the config comes from that listener and every callback casts it to
 * WebViewPageContext.ConnectionListener. connectTo registers OP_CONNECT with this object as the
 * callback; onConnectSuccess, onError and onClose then forward to the listener. Read interest is
 * re-registered through requestRead after writes and timeouts, except in BLOCKING read mode. When
 * recordTraffic is on, bytes moved by read and write are added to CellularNetworkManager.
 */
package com.dianping.nvtunnelkit.nio;

import android.content.Context;
import android.os.Build;

import com.dianping.nvnetwork.shark.PrefetchConfigHelper;
import com.dianping.nvnetwork.shark.cellular.CellularNetworkManager;
import com.dianping.nvnetwork.tnold.WebViewPageContext;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.kit.Connection;
import com.meituan.android.common.kitefly.KiteUtils;

import dianping.com.nvlinker.AppContextProvider;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import org.json.JSONObject;

/**
 * 通过Java NIO实现的一个长连接类
 */
public final class NioSocketImpl implements Connection, NioChannelCallback {
    /**
     * Volatile, so the channel assigned in connectTo is seen by threads that later call
     * isConnected, read, write or close.
     */
    public volatile SocketChannel channel;
    public volatile Listener callback;
    //是否需要统计流量
    public boolean recordTraffic = false;

    /**
     * Copied from the listener in addListener and passed to SelectorManager.forConfig, so it stays
     * null until a listener is added.
     */
    public ConnectionConfig config;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getOption(int nOpt) {
        return null;
    }

    @Override
    public boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    @Override
    public void addListener(Listener listener) {
        // Replaces any earlier listener; a non-null listener that is not a
        // WebViewPageContext.ConnectionListener throws ClassCastException here.
        this.callback = listener;
        if (callback != null) {
            @SuppressWarnings("ConstantConditions")
            ConnectionConfig config = ((WebViewPageContext.ConnectionListener) callback).getConfig();
            this.config = config;
        }
    }

    @Override
    public void connectTo(long timeoutMills, SocketAddress peer) throws IOException {
        // A config carrying a ConfigListener turns on traffic counting and calls initCellular, and
        // this attempt then ends with an IOException without opening a channel.
        if (null != config) {
            ConnectionConfig.ConfigListener listener = config.getListener();
            if (null != listener) {
                //开启流量统计
                recordTraffic = true;

                //抛出Exception,结束本次连接.
                ((PrefetchConfigHelper)listener).initCellular();
                throw new IOException("cellular network is null");
            }
        }
        // Opening and registering both use the selector for the same config, passing this object
        // as the callback for connect completion.
        channel = SelectorManager.forConfig(config).openChannel(peer);
        SelectorManager.forConfig(config).register(channel, SelectionKey.OP_CONNECT, this);
        // SocketChannel.setOption with StandardSocketOptions is only reached on API level N and
        // above, and Nagle is disabled only for debug configs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (config != null && config.isDebug()) {
                channel.setOption(StandardSocketOptions.TCP_NODELAY, true);
            }
        }
    }

    /**
     * The two counts are summed as long, so 2,000,000,000 sent plus 500,000,000 received gives
     * 2,500,000,000 rather than an overflowed int. A zero total is skipped, and any failure is
     * logged as a warning so traffic accounting never breaks the I/O path.
     */
    public void recordTraffic(int txs, int rxs) {
        try {
            Context context = AppContextProvider.getContext();
            if (null != context) {
                CellularNetworkManager trafficManager = CellularNetworkManager.getInstance(context);
                long count = (long) txs + (long) rxs;
                if (count > 0L) {
                    trafficManager.addTraffic(count);
                }
            }
        } catch (Exception e) {
            KiteUtils.logWarningException("NIOSocketImpl","Record cellular traffic failed", e);
        }
    }

    @Override
    public void sendTo(SocketAddress to, ByteBuffer data) throws IOException {
    }

    @Override
    public int write(ByteBuffer data) throws IOException {
        // The start position makes the return value the bytes consumed by this call: position 10
        // and limit 110 return 100. The loop keeps writing until the buffer is empty, even when a
        // non-blocking write moves zero bytes.
        int start = data != null ? data.position() : 0;
        if (data != null) {
            if (recordTraffic) {
                int txs = data.position();
                do {
                    channel.write(data);
                } while (data.hasRemaining());
                txs = data.position() - txs;
                if (recordTraffic && txs > 0) {
                    recordTraffic(txs, 0);
                }
            } else {
                do {
                    channel.write(data);
                } while (data.hasRemaining());
            }
        }
        // Re-arms read interest in non-blocking modes after every write, including a null buffer,
        // which returns -1.
        requestRead(false);
        if (data != null) {
            return data.position() - start;
        }
        return -1;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean isBlocking() {
        // Reads the mode from the listener's config, not from the config field.
        return ((WebViewPageContext.ConnectionListener) callback).getConfig().getReadMode() == ConnectionConfig.ReadMode.BLOCKING;
    }

    @Override
    public int read(ByteBuffer data, int flags) throws IOException {
        // With no channel this gives -1, the same value the channel uses for end of stream; only
        // positive counts are recorded.
        int ret = channel == null ? -1 : channel.read(data);
        if (recordTraffic && ret > 0) {
            recordTraffic(0, ret);
        }
        return ret;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void setTimeout(int timeout) {
        // The timeout value is ignored; the call only re-arms read interest.
        requestRead(false);
    }

    @Override
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
            channel.socket().close();
        }
    }

    @Override
    public void onConnectSuccess() {
        // requestRead(false) skips BLOCKING mode, so that mode registers OP_READ here with
        // always=true before success is reported.
        ConnectionConfig.ReadMode readMode = ((WebViewPageContext.ConnectionListener) callback).getConfig().getReadMode();
        if (readMode == ConnectionConfig.ReadMode.BLOCKING) {
            requestRead(true);
        }
        ((WebViewPageContext.ConnectionListener) callback).onSuccess(null);
    }

    /**
     * always=true bypasses the read-mode check. Registration errors are logged rather than thrown,
     * so write and setTimeout do not fail because of them.
     */
    public void requestRead(boolean always) {
        if (always || ((WebViewPageContext.ConnectionListener) callback).getConfig().getReadMode() != ConnectionConfig.ReadMode.BLOCKING) {
            try {
                SelectorManager.forConfig(config).register(channel, SelectionKey.OP_READ, this);
            } catch (Throwable e) {
                KiteUtils.logException("NIOSocketImpl", e);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        ((WebViewPageContext.ConnectionListener) callback).onFailure(throwable);
    }

    @Override
    public void onClose() {
        ((WebViewPageContext.ConnectionListener) callback).onDisconnect(-1);
    }
}
