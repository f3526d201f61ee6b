/*
 * Handles a downstream sync reply. It looks up the receiver registered for the packet's bizId and
 * passes the packet, with the locally stored topic offset, to the sync manager's handleDownReply.
 * Messages are delivered only when the server's ackOffset is ahead of the local offset; otherwise
 * they are only acknowledged. Every path with a registered receiver ends in replyDownAck, and
 * non-KV deliveries are also acked by offset. Packets without a bizId are ignored, and errors are
 * logged rather than thrown.
 */
package com.dianping.sdk.pike.service;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.PikeMessageDownReplyTopicMessage;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.dianping.sdk.pike.message.EncodedMessage;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import dianping.com.nvlinker.AppContextProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RrpcDownReplyHandler extends PacketHandler.ReplyCallback {

    public final PikeServiceCore pikeService;

    public RrpcDownReplyHandler(final PikeServiceCore pikeService) {
        this.pikeService = pikeService;
    }

    @Override
    public void onSuccess(final ReplyBean replyBean) {
        RrpcMessageDownReplyNewBean packet = (RrpcMessageDownReplyNewBean) replyBean;
        if (packet != null && !TextUtils.isEmpty(packet.bizId)) {
            try {
                final String bizId = packet.bizId;
                // 消息分发
                final MessageReceiver messageReceiver = pikeService.bizRegistry.getReceiver(bizId);
                if (messageReceiver != null) {
                    // 判断业务是否是KV
                    final Boolean isKVTopic = pikeService.topicKvMap.get(packet.topicName);
                    boolean isSyncKV = isKVTopic != null && isKVTopic;
                    // oPoint is read before handleDownReply runs, so the comparison and the acks
                    // use the offset from before this packet. For example, local 10 with ackOffset
                    // 12 delivers, while local 12 with ackOffset 12 does not.
                    int oPoint = pikeService.syncNewManager.getTopicDataOffset(packet.bizId, packet.topicName);
                    boolean ackOffsetBehindLocal = oPoint < packet.ackOffset;
                    pikeService.syncNewManager.handleDownReply(packet, isSyncKV, oPoint);
                    // An empty or missing message list skips delivery and metrics but still sends
                    // the down ack.
                    if (packet.messageList == null || packet.messageList.isEmpty()) {
                        pikeService.replyDownAck(packet, bizId, isSyncKV, oPoint);
                        return;
                    }
                    if (!ackOffsetBehindLocal) {
                        // The boolean passed to reportDownMessage marks whether messages were
                        // dispatched: false here and for an unknown bizId, true after dispatch.
                        PikeMetricsReporter.reportDownMessage(bizId, packet, false);
                        pikeService.replyDownAck(packet, bizId, isSyncKV, oPoint);
                    } else {
                        final List<EncodedMessage> messageList = new ArrayList<>();
                        String messageId = packet.messageId;
                        Set<String> keyNameSet = new HashSet<>();
                        HashSet<Integer> offsetSet =  new HashSet<>();
                        // Null messages are skipped entirely. For KV topics only key names and
                        // offsets are collected. For other topics, each message with non-null
                        // content becomes an EncodedMessage whose topicName is the bizId and whose
                        // receiverId is the packet's topic.
                        for (final PikeMessageDownReplyTopicMessage message : packet.messageList) {
                            if (message == null) {
                                continue;
                            }
                            if (isSyncKV && !TextUtils.isEmpty(message.keyName)) {
                                keyNameSet.add(message.keyName);
                                if (PikeMetricsReporter.shouldTraceKey(message.keyName)) {
                                    PikeMetricsReporter.reportSyncTrace(3, 104, packet.bizId, packet.topicName,  message.keyName + "," + message.offset, 1, "prepare send biz key:" + message.keyName + ",o:" + message.offset, pikeService.getConnectStatus(), pikeService.clientId, AppContextProvider.getAppState(), pikeService.clientConfig.getClientType(), PikeCoreConfig.reportVersion, pikeService.sendQueue.size());
                                }
                            }
                            // Offsets are gathered for every non-null message, including ones
                            // without content, and duplicates collapse in the set.
                            offsetSet.add(message.offset);
                            if (!isSyncKV && message.content != null) {
                                EncodedMessage data = new EncodedMessage();
                                data.setMessageId(messageId);
                                data.setTopicName(bizId);
                                data.setReceiverId(packet.topicName);
                                data.setPayload(message.content);
                                messageList.add(data);
                            }
                        }
                        // A KV dispatch therefore carries exactly one payload-less element,
                        // whether one key or many arrived.
                        if (isSyncKV) {
                            // kv业务发送空对象
                            EncodedMessage encodedMessage = new EncodedMessage();
                            encodedMessage.setMessageId(messageId);
                            encodedMessage.setTopicName(bizId);
                            encodedMessage.setReceiverId(packet.topicName);
                            messageList.add(encodedMessage);
                        }
                        // 交给用户
                        messageReceiver.dispatch(messageList);
                        PikeMetricsReporter.reportDownMessage(bizId, packet, true);
                        pikeService.replyDownAck(packet, bizId, isSyncKV, oPoint);
                        // 非KV异步ACK
                        if (!isSyncKV) {
                            // Non-KV deliveries send an extra ack with the collected offsets after
                            // the down ack. KV topics get only the down ack.
                            pikeService.asyncAckOffsets(packet, bizId, offsetSet);
                        }
                    }
                } else {
                    // 空业务消息进行丢弃
                    PikeMetricsReporter.reportDownMessage(bizId, packet, false);
                }
            } catch (final Throwable e) {
                Log.e("RrpcDownReplyHandler", "handle down reply error", e);
            }
        }

    }
}
