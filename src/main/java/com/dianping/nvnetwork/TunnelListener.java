/*
 * Callbacks for tunnel events: connect, close, an incoming message with its packet, a failed send
 * with its exception, and errors.
 */
package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.exception.SendException;

public interface TunnelListener {
    void onConnected(TunnelPacket packet);

    void onClosed(TunnelPacket packet);

    void onMessage(TunnelPacket packet, String message);

    void onSendFailed(TunnelPacket packet, SendException e);

    void onError(Throwable throwable);
}
