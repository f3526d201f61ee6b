/*
 * Completes an RRPC user-ack round trip. A reply and an ack timeout both clear the core's pending
 * flag and flush the consume acks queued in the ack manager. Only a reply also clears the current
 * ack and reports a success metric with code 110 and the reply's status.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.BizPacket;
import com.dianping.sdk.pike.packet.RrpcMessageUpReplyMinuteNewBean;
import com.dianping.sdk.pike.util.PikeMetricsReporter;

import dianping.com.nvlinker.AppContextProvider;

public final class RrpcAckHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public RrpcAckHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        BizPacket ackReply = (RrpcMessageUpReplyMinuteNewBean) packet;
        // The flag is reset before the manager check, so it is cleared even when no ack manager
        // exists.
        this.service.rrpcAckPending.set(false);
        if (this.service.rrpcAckManager != null) {
            this.service.rrpcAckManager.clearAck();
            this.service.rrpcAckManager.flushPendingConsumeAcks();
            // Besides the status, the report carries whether the tunnel is connected and how many
            // requests are pending at the time of the reply.
            PikeMetricsReporter.report(8, 110, ackReply.bizId, "", String.valueOf(ackReply.status), 1, "send rrpc user ack success 110", this.service.getReportTag(), this.service.reportSource, AppContextProvider.getClientTag(), this.service.tunnelService.isConnected(), PikeCoreConfig.reportVersion, this.service.pendingRequests.size());
        }
    }

    @Override
    public final void onAckTimeout(int i) {
        this.service.rrpcAckPending.set(false);
        if (this.service.rrpcAckManager != null) {
            this.service.rrpcAckManager.flushPendingConsumeAcks();
        }
    }
}
