/*
 * Stores a subscribe reply's topic list in the session cache under its business id, copied into a
 * new list that replaces any earlier entry for that id.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.SubscribeReply;

import java.util.ArrayList;

public final class BizListHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public BizListHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        SubscribeReply subscribeReply = (SubscribeReply) packet;
        this.service.sessionCache.bizTopics.put(subscribeReply.bizId, new ArrayList(subscribeReply.topics));
    }
}
