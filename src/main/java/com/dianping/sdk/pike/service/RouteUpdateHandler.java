/*
 * Passes the route from a route update packet to the newest event listener registered for the
 * packet's business id; with no listener for that id, the update is dropped.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.BasePacket;
import com.dianping.sdk.pike.packet.BizPacket;
import com.dianping.sdk.pike.packet.RouteUpdatePacket;

public final class RouteUpdateHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public RouteUpdateHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        // The packet is cast to RouteUpdatePacket but held as BizPacket, whose bizId and route are
        // all this handler reads.
        BizPacket routeUpdate = (RouteUpdatePacket) packet;
        EventListener2 listener = this.service.receiverRegistry.getLatestListener(routeUpdate.bizId);
        if (listener != null) {
            listener.onRouteChanged(routeUpdate.route);
        }
    }
}
