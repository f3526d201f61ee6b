/*
 * Turns a delivered message packet into an EncodedMessage, whose topic name is the packet's
 * business id, and hands it to the newest receiver registered for that id. The server always gets
 * an ack back carrying the same business id and message id. The ack status records whether the
 * message was delivered, had no receiver or had an empty payload, and each outcome is reported to
 * metrics.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.message.EncodedMessage;
import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.MessageAckPacket;
import com.dianping.sdk.pike.packet.MessageDeliverPacket;
import com.dianping.sdk.pike.util.PikeMetricsReporter;

import java.util.Arrays;
import java.util.Objects;

public final class MessageDeliverHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public MessageDeliverHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        MessageReceiver receiver;
        MessageDeliverPacket deliver = (MessageDeliverPacket) packet;
        PikeServiceCore pikeServiceCore = this.service;
        Objects.requireNonNull(pikeServiceCore);
        String messageId = deliver.messageId;
        String bizId = deliver.bizId;
        EncodedMessage encodedMessage = new EncodedMessage();
        encodedMessage.setMessageId(messageId);
        encodedMessage.setTopicName(bizId);
        encodedMessage.setPayload(deliver.payload);
        MessageAckPacket ack = new MessageAckPacket();
        // The ack is sent from the finally block, so even if the receiver's callback throws, the
        // server still gets one; in that case the status is already 1, because it is set before
        // the call.
        try {
            receiver = pikeServiceCore.receiverRegistry.getLatestReceiver(bizId);
            byte[] payload = deliver.payload;
            // ack status: 1 delivered, 0 no receiver, -1 empty payload
            if (payload != null && payload.length != 0) {
                if (receiver != null) {
                    ack.status = 1;
                    receiver.onMessageReceived(Arrays.asList(encodedMessage));
                    PikeMetricsReporter.reportMessageReceived(bizId, deliver, true, false);
                } else {
                    ack.status = 0;
                    PikeMetricsReporter.reportMessageReceived(bizId, deliver, false, false);
                }
            } else {
                ack.status = -1;
                PikeMetricsReporter.reportMessageReceived(bizId, deliver, false, false);
            }
        } finally {
            ack.bizId = bizId;
            ack.messageId = messageId;
            pikeServiceCore.sendPacket(ack);
        }
    }
}
