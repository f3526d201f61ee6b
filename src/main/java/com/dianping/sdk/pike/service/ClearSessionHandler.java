/*
 * On a clear-session packet, blanks the session token held in the session cache; the packet is
 * cast but none of its fields are read.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.ClearSessionPacket;

public final class ClearSessionHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public ClearSessionHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        ClearSessionPacket clearPacket = (ClearSessionPacket) packet;
        this.service.sessionCache.sessionToken = "";
    }
}
