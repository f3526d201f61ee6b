/*
 * Runs when an Observable built around it is subscribed. It turns the request into a tunnel
 * request tagged with the network type for the service's use type, registers a RequestTask for the
 * subscriber in the service's pending map, and then hands the tunnel request to the channel.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.util.PriorityFactory;
import com.dianping.nvtunnelkit.kit.AbstractChannel;

import rx.Observable;
import rx.Subscriber;

public final class SharkSubscribeAction implements Observable.OnSubscribe {

    public final SharkTunnelService service;
    public final Request request;
    public final long startTime;

    public SharkSubscribeAction(SharkTunnelService service, Request request, long startTime) {
        this.service = service;
        this.request = request;
        this.startTime = startTime;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;

        int networkType = SharkHelper.getNetworkType(service.useType);
        TunnelRequest tunnelRequest = SharkHelper.createTunnelRequest(request, networkType);
        SharkTunnelService.RequestTask task = service.new RequestTask(tunnelRequest, request, subscriber);
        service.pendingTasks.put(tunnelRequest, task);

        ((AbstractChannel) service.channel).onMessageSent((Object) tunnelRequest);

        // Compares the current default priority, not the request's own. A lastPriority of -1 means
        // none has been recorded, so the first value is just stored, and a later change reconnects
        // the channel. For example, -1 then 5 stores 5 without reconnecting, and 5 then 3
        // reconnects and stores 3.
        if (NetConfig.getInstance().isPriorityResetEnabled()) {
            int priValue = PriorityFactory.create().defaultPriority;
            if (priValue != service.lastPriority) {
                if (service.lastPriority != -1) {
                    service.channel.reconnect();
                }
                service.lastPriority = priValue;
            }
        }
    }
}
