/*
 * Binds a tunnel's connections to a SocketSecureManager encryption layer. The constructor creates
 * the manager for the tunnel name, enables b2 key signing and, if configured, a persistent
 * secure-info cache, and registers itself with the shark service when one is given. startSecure
 * registers a TnSecureCell for a connection and, on a background executor, initializes the manager
 * and writes a handshake packet. Incoming key packets are routed to that cell by handleKeyPacket,
 * secure data packets are decrypted by decryptPacket, and removeSecureChannel drops the cell when
 * a connection goes away.
 */
package com.dianping.nvnetwork.tnold;

import android.content.Context;
import android.os.Build;

import com.dianping.nvnetwork.shark.SharkTunnelService;
import com.dianping.nvnetwork.tnold.secure.SecureInfoCache;
import com.dianping.nvnetwork.tnold.secure.SecurePacketFactory;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureCell;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;
import com.dianping.nvtunnelkit.core.TaskExecutor;
import com.dianping.nvtunnelkit.exception.DataParseException;
import com.dianping.nvtunnelkit.kit.AbstractChannel;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.loader.impl.utils.AppUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class TnSecureHelper {
    public static final String tag = AppUtils.tunnelTag("TNSecureManagerHelper");
    public final SocketSecureManager secureManager;
    public final TnComponents.ServiceHost sharkService;
    public final AbstractChannel tunnelConfig;
    /**
     * One secure cell per connection, added by startSecure and removed by removeSecureChannel;
     * handleSecureData looks cells up here.
     */
    public final ConcurrentHashMap<TNBaseConnection, SocketSecureCell> secureCells;


    public TnSecureHelper(AbstractChannel tunnelConfig, Context context, TnComponents.ServiceHost service) {
        String tunnelName = tunnelConfig.getConfig().getTunnelName();
        // A tunnel name is required because it names both the secure manager instance and the
        // secure info cache.
        if (androidx.core.math.CommonUtils.isNullOrEmpty(tunnelName)) {
            throw new IllegalArgumentException("tunnelName can not be null.");
        }

        secureCells = new ConcurrentHashMap<>();
        // SocketSecureManager 代表加密层
        secureManager = SocketSecureManager.newInstance(tunnelName);

        // b2密钥
        boolean enable = true;
        secureManager.enableSignB2key(enable);
        if (tunnelConfig.getConfig().isSecureCacheEnabled()) {
            secureManager.setCacheSecureInfo(new SecureInfoCache(context, tunnelName));
        }

        this.tunnelConfig = tunnelConfig;

        sharkService = service;

        // The host is cast to SharkTunnelService, so any non-null service passed here has to be of
        // that type.
        if (service != null) {
            ((SharkTunnelService) service).setSecureHelper(this);
        }
    }

    /**
     * Only secure packets whose payload JSON carries non-empty t and b values are decrypted; all
     * others return unchanged. A missing key throws DataParseException instead of passing the
     * encrypted bytes on.
     */
    public final void decryptPacket(SecureProtocolData packet) throws Exception {
        if (packet == null) return;

        if (packet.isSecure && packet.payload != null) {
            JSONObject jo = new JSONObject(packet.payload);
            if (!(jo.has("b") && jo.has("t"))) return;

            String b2 = jo.getString("b");
            String t = jo.getString("t");
            if (SecureTools.isEmpty(b2) || SecureTools.isEmpty(t)) return;

            // get b2key
            String b2key = secureManager.getB2keyByB2(t, b2);
            if (SecureTools.isEmpty(b2key)) {
                KiteUtils.logWarning(tag, "process data packet, encrypt error.");
                throw new DataParseException("b2key is empty.");
            }

            // decode data
            packet.array = secureManager.decryptData(packet.array, b2key);
        }
    }

    public final void handleSecureData(SecureProtocolData packet, TNBaseConnection channel) {
        if (packet == null) return;

        // Packets for a connection without a cell, for example before startSecure or after
        // removeSecureChannel, are dropped without notice.
        SocketSecureCell cell = secureCells.get(channel);
        if (cell != null) {
            secureManager.handlerSecureProtocol(cell, packet);
        }
    }

    // 应用层发起加密层握手请求
    public final void startSecure(final TNBaseConnection connection) {
        // The cell is registered with the manager and the map before the background task starts,
        // so key packets that arrive during the handshake can already be routed to it.
        final SocketSecureCell cell = new TnSecureCell(connection, this);

        secureManager.addSocketSecureHandler(cell);
        secureCells.put(connection, cell);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    connection.prepareSecure();

                    // prepareSecure has already run at this point; with encryption disabled, no
                    // handshake is sent.
                    if (tunnelConfig.getConfig().isEncryptionDisabled()) {
                        KiteUtils.logWarning(tag, "tunnel close encrypt.");
                        return;
                    }

                    // init runs only when the manager does not yet report itself encrypted;
                    // otherwise the existing encrypted state is reused.
                    if (!secureManager.isEncrypted()) {
                        KiteUtils.logWarning(tag, "init secure tunnel.");

                        secureManager.init();
                    } else {
                        KiteUtils.logWarning(tag, "has init the secure tunnel.");
                    }

                    TnComponents.ServiceHost logService = sharkService;

                    // The handshake carries the shark service's report info, or null when no
                    // service was given.
                    SecureProtocolData data = SecurePacketFactory.createHandshakePacket(logService != null
                            ? ((SharkTunnelService) logService).getReportInfo() : null);
                    cell.writeSecure(data);
                } catch (Throwable e) {
                    KiteUtils.logException(tag, e);
                    tunnelConfig.onClose(connection);
                }
            }
        });
    }

    public final boolean handleKeyPacket(SecureProtocolData packet, final TNBaseConnection channel) {
        if (packet == null) return false;

        // Only secure-protocol flags are consumed here; returning false tells the caller to treat
        // the packet as ordinary data.
        if (SecureProtocol.DataPacketType.isSecureProtocol(packet.flag)) {
            KiteUtils.logWarning(tag, "handler key generate, flag: " + packet.flag);

            packet.encryptFlag = packet.flag;

            handleSecureData(packet, channel);

            return true;
        }

        return false;
    }

    /**
     * Does nothing for a connection with no cell; otherwise also unregisters that cell from the
     * manager.
     */
    public final void removeSecureChannel(TNBaseConnection connection) {
        SocketSecureCell remove = secureCells.remove(connection);
        if (remove != null) {
            secureManager.removeSocketSecureHandler(remove);
        }
    }

    public final void addEventListener(SocketSecureManager.OnSocketSecureManagerEventLisenter listener) {
        secureManager.addOnSocketSecureManagerEventLisenter(listener);
    }

    public final ByteBuffer encryptData(SecureProtocolData packet) {
        return TnPacketEncoder.encode(packet, secureManager);
    }

    /**
     * Reports the same encrypted state that startSecure checks to decide whether to call init.
     */
    public final boolean isSecureReady() {
        return secureManager.isEncrypted();
    }

    /**
     * Device type is taken from Build.MODEL and the network type is always the fixed string
     * android.
     */
    public final void setDeviceInfo(String deviceToken, String versionName) {
        String deviceType = Build.MODEL;
        String networkType = "android";
        secureManager.setDeviceInfo(deviceType, deviceToken, networkType, versionName);
    }
}
