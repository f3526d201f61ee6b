/*
 * On a control-frame reply with code 502, rebuilds a sync request for the reply's bizId and topic.
 * The request is passed to the sync manager's beginOrEndSync and then sent through the service.
 * Other codes, or a service with no sync manager, are ignored.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.ControllFrameReply;
import com.dianping.sdk.pike.packet.CustomHeadBean;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.packet.SyncSendNewBean;

public final class SyncRetryReplyHandler extends PacketHandler.ReplyCallback {

    public final PikeServiceCore pikeService;

    public SyncRetryReplyHandler(final PikeServiceCore pikeService) {
        this.pikeService = pikeService;
    }

    @Override
    public void onSuccess(final ReplyBean replyBean) {
        // 收到502时，重新发送该topic的sync请求
        final ControllFrameReply controlReply = (ControllFrameReply) replyBean;
        if (controlReply.code == 502 && pikeService.syncNewManager != null) {
            try {
                SyncSendNewBean packet = new SyncSendNewBean();
                packet.bizId = controlReply.bizId;
                packet.opType = 0;
                packet.topicName = controlReply.topicName;
                // The KV flag is copied from topicKvMap and written back unchanged under the same
                // topic. It is null when the topic was never recorded.
                Boolean topicIsKV = pikeService.topicKvMap.get(packet.topicName);
                packet.isKVTopic = topicIsKV;
                packet.setCustomHeader(new CustomHeadBean(controlReply.bizId, controlReply.topicName));
                pikeService.topicKvMap.put(packet.topicName, packet.isKVTopic);
                packet.setPacketVersion(3);
                pikeService.syncNewManager.beginOrEndSync(packet);
                pikeService.sendPacket(packet, null);
            } catch (final Throwable e) {
            }
        }
    }
}
