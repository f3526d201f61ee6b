/*
 * Scheduled for one request's send: when it runs, it flags the shared SendState as timed out,
 * reports a SendTimeoutException for the request through the owning TunnelHandler, and then may
 * close the connection.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvtunnelkit.exception.SendTimeoutException;

public final class SendTimeoutTask implements Runnable {
    public final TNBaseConnection channel;
    public final TunnelHandler.SendState state;
    public final TunnelHandler owner;
    public final TunnelRequest request;

    @Override
    public final void run() {
            state.timedOut = true;
            owner.handleRequestError(request, new SendTimeoutException());

            // channel 是否被占用
            boolean occupied = state.occupied.get();
            // The connection is closed only when nothing currently occupies it and the handler's
            // config enables close on send timeout.
            if (!occupied && owner.config.closeOnSendTimeout()) {
                owner.onClose(channel);
            }
    }

    public SendTimeoutTask(final TunnelHandler owner, final TunnelHandler.SendState state, final TunnelRequest request, final TNBaseConnection channel) {
        this.owner = owner;
        this.state = state;
        this.request = request;
        this.channel = channel;
    }
}
