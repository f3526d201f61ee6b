package com.dianping.nvnetwork.cache;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;

/**
 * The response cache of the NV network service. exec answers a request from the cache: a response
 * marked as cached, successful only when a stored copy is fresh for the request's CacheType.
 */
public interface CacheService extends HttpService {
    /** Stores a successful response of the request. */
    boolean put(Request request, Response response);

    /** Drops the stored copy of the request. */
    boolean remove(Request request);

    /** Called when a cached answer of the request was unusable. */
    void onCacheFailed(Request request);
}
