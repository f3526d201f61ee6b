package com.dianping.nvnetwork;

import android.content.Context;
import android.util.Log;

import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The default NV network service: a request passes the builder's rx interceptors in the order
 * they were added, then goes out on the channel service. The shark long-link tunnel is a server
 * protocol that can't be had here, so the channel is the HTTP short link every tunnel request
 * falls back to. A failure reaches the caller as a failed Response with status -170.
 */
public class NVDefaultNetworkService implements NVNetworkService {

    private static final String TAG = "NVDefaultNetwork";

    public final Context context;
    public final List<RxInterceptor> interceptors;
    public final boolean mockEnabled;
    public final boolean disableStatistics;
    public final HttpService httpService;
    private final Map<Request, Subscription> running = new ConcurrentHashMap<>();
    private volatile com.dianping.nvnetwork.cache.CacheService cacheService;

    public NVDefaultNetworkService(Builder builder) {
        this.context = builder.context;
        this.interceptors = new ArrayList<>(builder.interceptors);
        this.mockEnabled = builder.mockEnabled;
        this.disableStatistics = builder.disableStatistics;
        this.httpService = builder.httpService != null ? builder.httpService : new RxDefaultHttpService();
    }

    /** The disk cache of this service's responses, made on first use. */
    public com.dianping.nvnetwork.cache.CacheService cacheService() {
        if (cacheService == null) {
            synchronized (this) {
                if (cacheService == null) {
                    cacheService = new com.dianping.nvnetwork.cache.DiskCache(context);
                }
            }
        }
        return cacheService;
    }

    @Override
    public Observable<Response> exec(final Request request) {
        return Observable.defer(() -> {
            Request req = disableStatistics && !request.disableStatistics()
                    ? request.newBuilder().disableStatistics(true).build() : request;
            return new InterceptorChain(0, req).proceed(req);
        }).onErrorReturn(NVDefaultNetworkService::mapError);
    }

    @Override
    public void exec(final Request request, final ResponseListener listener) {
        Subscription subscription = exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    running.remove(request);
                    if (listener == null) {
                        return;
                    }
                    if (response.isSuccess()) {
                        listener.onResponseReceived(request, response);
                    } else {
                        listener.onResponseFailed(request, response);
                    }
                }, NVDefaultNetworkService::handleError);
        if (!subscription.isUnsubscribed()) {
            running.put(request, subscription);
        }
    }

    @Override
    public Response execSync(Request request) {
        try {
            return exec(request).toBlocking().first();
        } catch (Throwable t) {
            return mapError(t);
        }
    }

    @Override
    public void abort(Request request) {
        if (request == null) {
            return;
        }
        Subscription subscription = running.remove(request);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /** Hands the request to interceptor {@code index}, after the last one to the channel. */
    final class InterceptorChain implements RxInterceptor.Chain {
        final int index;
        final Request request;

        InterceptorChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Observable<Response> proceed(Request request) {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new InterceptorChain(index + 1, request));
            }
            return httpService.exec(request).doOnNext(response -> handleHttpResult(
                    new RxDefaultHttpService.HttpResult(request, response, System.currentTimeMillis())));
        }
    }

    /** Logs an error no subscriber took. */
    public static void handleError(Throwable throwable) {
        Log.w(TAG, "request failed", throwable);
    }

    /** A failed request as the failed Response callers receive: status -170 with the cause. */
    public static Response mapError(Throwable throwable) {
        Response.Builder builder = new Response.Builder();
        builder.setStatusCode(-170);
        builder.setSuccess(false);
        builder.setError(throwable);
        return builder.build();
    }

    /** Logs each exchange the channel finished, when the network stack debugs. */
    public static void handleHttpResult(RxDefaultHttpService.HttpResult result) {
        if (NVGlobal.debug() && result != null && result.response != null) {
            Log.d(TAG, result.request.method() + " " + result.request.url() + " -> "
                    + result.response.statusCode() + " (" + result.response.from() + ")");
        }
    }

    /** The union id the stack sends: the one set up at NVGlobal.init. */
    public static String provideString() {
        return NVGlobal.unionid();
    }

    public static class Builder {
        public final Context context;
        public final List<RxInterceptor> interceptors = new ArrayList<>();
        public boolean mockEnabled;
        public boolean disableStatistics;
        public HttpService httpService;

        public Builder(Context context) {
            this.context = context != null && context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        /** Adds an interceptor after those already added; null is skipped. */
        public Builder addRxInterceptor(RxInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder enableMock(boolean enable) {
            this.mockEnabled = enable;
            return this;
        }

        /** Marks every request of the service as not counted by the statistics. */
        public Builder disableStatistics(boolean disable) {
            this.disableStatistics = disable;
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
