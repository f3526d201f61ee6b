package com.dianping.nvnetwork.tunnel2;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.shark.TunnelStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * Stand-in for the shark long-link tunnel service (the maker's binary protocol to its own
 * servers, which can't be had here). It opens no connection: every request it is given fails
 * with status -170, so the failover service sends it over HTTP instead, and no round-trip time
 * is ever measured for its listeners.
 */
public class TunnelService implements HttpService {
    private final Context context;
    private final List<TunnelStateListener> listeners = new CopyOnWriteArrayList<>();

    public TunnelService(Context context) {
        this.context = context;
    }

    public void addListener(TunnelStateListener listener) {
        listeners.add(listener);
    }

    /** Asks for more long-link connections; there is no server to connect to. */
    public void addTcpConnections(int count) {
    }

    public void drainTcpConnections() {
    }

    public int getConnectionCount() {
        return 0;
    }

    public int getConnectionLimit() {
        return 0;
    }

    @Override
    public Observable<Response> exec(Request request) {
        return Observable.just(new Response.Builder().setStatusCode(-170).setError("tunnel not available").build());
    }
}
