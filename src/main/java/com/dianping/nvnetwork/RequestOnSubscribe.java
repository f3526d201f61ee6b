package com.dianping.nvnetwork;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dianping.nvnetwork.cache.CacheService;
import com.dianping.nvnetwork.cache.CacheType;
import com.dianping.nvnetwork.http.HttpService;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The work of one NetworkServiceImpl2.exec subscription: passes the request through the
 * interceptors, then answers it by its CacheType (from the cache with the network as fallback,
 * from the network with the cache as fallback for CRITICAL, or from the network alone), delivers
 * the response to the subscriber and stores successful GET responses in the cache.
 */
public final class RequestOnSubscribe implements Observable.OnSubscribe<Response> {
    private static Handler cacheHandler;

    public final Request request;
    public final HttpService forkManager;
    public final CacheService cacheManager;
    public final CacheService cacheListener;
    public final List<RxInterceptor> interceptors;
    public final boolean cacheEnabled;
    public final Handler handler;

    /** The request as it left the interceptors: the one that is cached. */
    public volatile Request cacheRequest;
    /** The first response delivered to the subscriber. */
    public volatile Response response;
    /** The last response the network or the cache gave. */
    public volatile Response lastResponse;
    public volatile String networkType;
    public volatile String tunnelUseType;
    public long startTime;
    public long timeInterval;

    @SuppressWarnings("unchecked")
    public RequestOnSubscribe(Request request, HttpService forkManager, CacheService cacheManager, List interceptors, boolean cacheEnabled) {
        this.request = request;
        this.cacheRequest = request;
        this.forkManager = forkManager;
        this.cacheManager = cacheManager;
        this.cacheListener = cacheManager;
        this.interceptors = interceptors;
        this.cacheEnabled = cacheEnabled;
        this.handler = cacheHandler(cacheManager);
    }

    /** Cache writes run on one background thread: message 0 stores a CacheEntry, 1 drops a request's entry. */
    private static synchronized Handler cacheHandler(final CacheService cache) {
        if (cacheHandler == null) {
            HandlerThread thread = new HandlerThread("nvnetwork-cache");
            thread.start();
            cacheHandler = new Handler(thread.getLooper());
        }
        final Looper looper = cacheHandler.getLooper();
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    CacheEntry entry = (CacheEntry) msg.obj;
                    cache.put(entry.request, entry.response);
                } else if (msg.what == 1) {
                    cache.remove((Request) msg.obj);
                }
            }
        };
    }

    @Override
    public void call(Subscriber<? super Response> subscriber) {
        startTime = System.currentTimeMillis();
        new InterceptorChain(0, request).proceed(request)
                .doOnNext(new ResponseActionWrapper(this, subscriber, 0))
                .subscribe(new CacheResponseAction(this, request), new ErrorAction(this, subscriber));
    }

    /** The end of the interceptor chain: answers the request as its CacheType says. */
    @SuppressWarnings("unchecked")
    Observable<Response> answer(Request request) {
        cacheRequest = request;
        CacheType type = request.defaultCacheType();
        if (!cacheEnabled || type == null || type == CacheType.DISABLED || type == CacheType.FORCE) {
            return forkManager.exec(request).map(new ResponseTimingFunc(this, request));
        }
        if (type == CacheType.CRITICAL) {
            return forkManager.exec(request).flatMap(new CriticalCacheFunc(this, request));
        }
        return cacheManager.exec(request).flatMap(new CacheFallbackFunc(this, request));
    }

    /** Notes in the request's metrics whether the delivered response came from the cache. */
    public void handleResponse(Response response) {
        MetricsRegistry.RequestMetrics metrics = MetricsRegistry.getStats(request.reqId());
        if (metrics != null) {
            metrics.wasCached = response.isCache();
            metrics.serverStatus = response.statusCode();
        }
    }

    /** Ends the request: its metrics are no longer kept. */
    public void finish() {
        MetricsRegistry.removeStats(request.reqId());
    }

    private final class InterceptorChain implements RxInterceptor.Chain {
        private final int index;
        private final Request current;

        InterceptorChain(int index, Request current) {
            this.index = index;
            this.current = current;
        }

        @Override
        public Request request() {
            return current;
        }

        @Override
        public Observable<Response> proceed(Request next) {
            if (interceptors == null || index >= interceptors.size()) {
                return answer(next);
            }
            return interceptors.get(index).intercept(new InterceptorChain(index + 1, next));
        }
    }

    /** A response to store under the request that was sent. */
    public static final class CacheEntry {
        public final Request request;
        public final Response response;

        public CacheEntry(Request request, Response response) {
            this.request = request;
            this.response = response;
        }
    }
}
