/*
 * On an unsubscribe packet, drops the stored alias list for the packet's business id from the
 * session cache; topics and known aliases are left as they are.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.UnsubscribePacket;

public final class UnsubscribeHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public UnsubscribeHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        UnsubscribePacket unsubscribe = (UnsubscribePacket) packet;
        this.service.sessionCache.bizAliases.remove(unsubscribe.bizId);
    }
}
