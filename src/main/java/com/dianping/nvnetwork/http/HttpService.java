package com.dianping.nvnetwork.http;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Observable;

/**
 * One way of carrying a request of the NV network service (plain HTTP, a tunnel, a failover of
 * the two); the work runs when the returned Observable is subscribed.
 */
public interface HttpService {
    Observable<Response> exec(Request request);
}
