/*
 * Records a sync trace when the server replies to an rrpc user ack. The reply status is the trace
 * value, sent along with connection state, client id, app state, client type and send-queue size
 * from the shared PikeServiceCore. Failures fall through to the inherited ReplyCallback behaviour.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.packet.RrpcMessageUpReplyNewBean;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import dianping.com.nvlinker.AppContextProvider;

public final class RrpcUserAckReplyHandler extends PacketHandler.ReplyCallback {

    public final PikeServiceCore pikeService;

    public RrpcUserAckReplyHandler(final PikeServiceCore pikeService) {
        this.pikeService = pikeService;
    }

    @Override
    public void onSuccess(final ReplyBean replyBean) {
        RrpcMessageUpReplyNewBean packet = (RrpcMessageUpReplyNewBean) replyBean;
        PikeMetricsReporter
                .reportSyncTrace(6, 107, packet.bizId, "", String.valueOf(packet.status), 1,
                        "receive rrpc user ack success 108", pikeService.getConnectStatus(),
                        pikeService.clientId, AppContextProvider.getAppState(), pikeService.clientConfig.getClientType(),
                        PikeCoreConfig.reportVersion, pikeService.sendQueue.size());
    }
}
