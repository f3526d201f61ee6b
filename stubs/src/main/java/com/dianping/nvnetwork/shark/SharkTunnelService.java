package com.dianping.nvnetwork.shark;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;

import rx.Observable;

/**
 * Stand-in for one shark tunnel service (a long link of the given use type to the maker's own
 * servers, which can't be had here). Like the tunnel2 stand-in it opens no connection: every
 * request fails with status -170 so that callers fall back to HTTP, and it never queues or
 * carries anything.
 */
public class SharkTunnelService implements HttpService {

    /** The kinds of tunnel the service manager keeps, each under its own name. */
    public enum UseType {
        TCP_OLD("tcp_old"), TCP_VIP("tcp_vip"), TCP_CELLULAR("tcp_cellular"),
        TCP_CELLULAR_VIP("tcp_cellular_vip"), QUIC("quic");

        public final String tunnelName;

        UseType(String tunnelName) {
            this.tunnelName = tunnelName;
        }
    }

    public final Context context;
    public final UseType useType;
    public final int deviceLevel;
    private volatile boolean started;
    private volatile int resetCount;

    public SharkTunnelService(Context context, UseType useType) {
        this(context, useType, 0);
    }

    public SharkTunnelService(Context context, UseType useType, int deviceLevel) {
        this.context = context;
        this.useType = useType;
        this.deviceLevel = deviceLevel;
    }

    public void start() {
        started = true;
    }

    public void close() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** A reset of the (never opened) connections: counted, nothing else to drop. */
    public void notifyInternalReset() {
        resetCount++;
    }

    public int getQueueSize() {
        return 0;
    }

    public int getActiveCount() {
        return 0;
    }

    @Override
    public Observable<Response> exec(Request request) {
        return Observable.just(new Response.Builder().setStatusCode(-170).setError("tunnel not available").build());
    }

    /** Re-reads the tunnel's settings; with no connection here there is nothing to refresh. */
    public void refresh() {
    }
}
