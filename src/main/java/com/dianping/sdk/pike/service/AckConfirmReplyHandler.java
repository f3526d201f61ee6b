/*
 * Handles the server's reply to a consume-ack confirmation. A failure is only logged under the
 * service tag. A success emits one sync trace record for the acknowledged topic offset, along with
 * connection, client and send-queue state read from the shared PikeServiceCore.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.AckConfirmReplyNewBean;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import com.meituan.miscmonitor.MiscMonitor;
import dianping.com.nvlinker.AppContextProvider;

public final class AckConfirmReplyHandler extends PacketHandler.ReplyCallback {

    public final PikeServiceCore pikeService;

    public AckConfirmReplyHandler(final PikeServiceCore pikeService) {
        this.pikeService = pikeService;
    }

    @Override
    public void onFailure(int errorCode) {
        MiscMonitor.log(pikeService.tag, "ack confirm new 105 fail");
    }

    @Override
    public void onSuccess(final ReplyBean replyBean) {
        AckConfirmReplyNewBean packet = (AckConfirmReplyNewBean) replyBean;
        // 消费回执日志
        try {
            // A topic that is absent from topicKvMap, or mapped to null, counts as non-KV, so
            // unboxing cannot throw. For such a topic the trace reports 0 instead of 1.
            Boolean topicIsKV = pikeService.topicKvMap.get(packet.topicName);
            final boolean isSyncKV = topicIsKV != null && topicIsKV;
            // Any exception from the lookup or the reporting is swallowed, so a tracing problem
            // never escapes onSuccess.
            PikeMetricsReporter
                    .reportSyncTrace(4, 106, packet.bizId, packet.topicName, String.valueOf(packet.offset),
                            isSyncKV ? 1 : 0,
                            "send 106 ack success",
                            pikeService.getConnectStatus(), pikeService.clientId, AppContextProvider.getAppState(),
                            pikeService.clientConfig.getClientType(), PikeCoreConfig.reportVersion, pikeService.sendQueue.size());
        } catch (final Throwable e) {

        }
    }
}
