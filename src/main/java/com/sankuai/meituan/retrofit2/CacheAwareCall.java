/*
 * A single-use call that turns a request into a converted response, choosing between the network
 * and a response cache by the cache mode of the request's origin. execute() builds the request
 * once, records metrics and passes the request through runInterceptors, whose InterceptorChain
 * ends in executeWithPolicy. That method picks network, cache or both, and may retry an https
 * request over http. convertResponse then turns the raw response into a Response, and the request
 * callbacks hear of success or error along with currentRequest, the last request actually sent.
 * rawCall and canceled are shared with cancel(), which may run on another thread.
 */
package com.sankuai.meituan.retrofit2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.retrofit2.cache.Cache;
import com.sankuai.meituan.retrofit2.exception.CacheNotFoundException;
import com.sankuai.meituan.retrofit2.exception.ConversionException;
import com.sankuai.meituan.retrofit2.ext.CompressionConfig;
import com.sankuai.meituan.retrofit2.ext.RequestMetrics;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

public final class CacheAwareCall<T> implements Call<T> {
    public final RequestFactory requestFactory;
    public final RawCall.RawCallFactory callFactory;
    public final Converter<ResponseBody, T> converter;
    public final List<Interceptor2> interceptors;
    public final List<Interceptor2> networkInterceptors;
    public final Executor callbackExecutor;
    public Cache responseCache;
    public final String tag;
    public boolean executed;
    /**
     * Volatile so that a cancel() on another thread is seen by executeRaw without taking the lock.
     */
    public volatile boolean canceled;
    /**
     * The raw call currently in flight; it is written and read under the object's lock so that
     * cancel() can reach it.
     */
    public RawCall rawCall;
    public Request request;
    /**
     * Remembers a failed requestFactory.create(), so later execute() or request() calls rethrow it
     * instead of building the request again. Only an IOException or RuntimeException is ever
     * stored here.
     */
    public Exception failure;
    /**
     * Milliseconds spent in the converter. It is set only after a successful conversion and passed
     * to the success callback; otherwise it stays -1.
     */
    public long conversionDuration = -1;
    /**
     * The request last handed to executeWithPolicy, which may differ from request after
     * interceptors rewrite it or after the http retry.
     */
    public Request currentRequest;

    public CacheAwareCall(RequestFactory requestFactory, RawCall.RawCallFactory callFactory, Converter<ResponseBody, T> converter, List<Interceptor2> interceptors, List<Interceptor2> networkInterceptors, Executor callbackExecutor, Cache cache, String tag) {
        this.requestFactory = requestFactory;
        this.callFactory = callFactory;
        this.converter = converter;
        this.interceptors = interceptors;
        this.networkInterceptors = networkInterceptors;
        this.callbackExecutor = callbackExecutor;
        this.responseCache = cache;
        this.tag = tag;

    }

    /**
     * Returns the cache's stored response and ignores the request argument; a null result becomes
     * CacheNotFoundException. Needs a non-null responseCache, which executeWithPolicy checks
     * before calling it.
     */
    public RawResponse readCache(Request request) throws IOException {
        RawResponse rawResponse = this.responseCache.getCachedResponse();
        if (rawResponse == null) {
            throw new CacheNotFoundException();
        }
        return rawResponse;
    }

    /**
     * Only exactly 200 counts here, so the cache paths do not treat a 204 or 206 as a success.
     */
    public boolean isSuccessCode(int code) {
        return code == 200;
    }

    /**
     * Runs the request on the network. When the origin asks for caching, a 200 response may be
     * swapped for the cache's latest one through useCacheIfSuccess.
     */
    public RawResponse executeCached(Request request, boolean withoutProxy) throws IOException {
        RawResponse raw = executeRaw(request);
        CacheOrigin origin = request.origin();
        if (origin != null && origin.shouldCache()) {
            return useCacheIfSuccess(request, raw);
        }
        return raw;
    }

    @SuppressLint("LogUse")
    public RawResponse executeRaw(Request request) throws IOException {
        RawCall call;
        synchronized (this) {
            // The call is published before canceled is checked, which pairs with cancel() setting
            // canceled before it reads rawCall. Whichever runs second sees the other, so a cancel
            // racing this method still cancels the new call.
            rawCall = call = callFactory.get(request);
        }
        Objects.requireNonNull(call, "Call.Factory returned null.");

        if (canceled) {
            call.cancel();
        }
        return call.execute();
    }

    /**
     * With a cache present and a 200 network response, the caller gets
     * responseCache.getLatestResponse() instead of the network response; any other code passes the
     * network response through.
     */
    public RawResponse useCacheIfSuccess(Request request, RawResponse networkResponse) throws IOException {
        if (responseCache != null && isSuccessCode(networkResponse.code())) {
            return responseCache.getLatestResponse();
        }
        return networkResponse;
    }

    @Override
    public void cancel() {
        // Set before rawCall is read, so that executeRaw sees the flag and cancels the call itself
        // if it has not stored its call yet.
        canceled = true;
        RawCall call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            // Errors from canceling are swallowed, so cancel() never throws.
            try {
                call.cancel();
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }


    /**
     * Executes the request according to the cache mode of its origin. On an IOException the
     * request is retried once over http when auto-downgrade is enabled, but never after a failed
     * TLS handshake or certificate check (SSLException).
     */
    public RawResponse executeWithPolicy(Request request, boolean isProxyRequest) throws IOException {
        CacheOrigin.Mode mode = CacheOrigin.Mode.NET;
        String originalUrl = request.url();
        // Only an https url is a candidate for the http retry in the catch block below.
        boolean autoTryDowngrade = originalUrl != null && request.url().contains("https://");
        if (CompressionConfig.shouldCopyFinishListener()) {
            if (this.request != null) {
                // Copies the finish listener of the original request onto this one, which may be a
                // copy built by an interceptor or by the http retry.
                request.setRequestFinishListener(this.request.getRequestFinishListener());
            }
        }
        currentRequest = request;
        RawResponse raw;
        try {
            if (!isProxyRequest) {
                request.isAutoDowngrade();
            }
            // An origin with an empty url is given the request's url before its mode is read.
            if (request.origin() != null && TextUtils.isEmpty(request.origin().getUrl())) {
                request.origin().setUrl(request.url());
            }
            mode = request.origin() == null ? CacheOrigin.Mode.NET : request.origin().getMode();
            // Without a cache, every mode falls back to the plain network path.
            if (responseCache == null || mode == CacheOrigin.Mode.NET) {
                raw = executeCached(request, isProxyRequest);
            } else if (mode == CacheOrigin.Mode.LOCAL) {
                //仅缓存模式
                raw = readCache(request);
            } else if (mode == CacheOrigin.Mode.NET_PREFERRED) {
                // 网络优先
                //目标：请求网络结果，成功优先
                //1、发网络请求获取结果
                RawResponse netResp = null;
                Throwable netError = null;
                try {
                    // Network first. A 200 here may already have been replaced by the cache's
                    // latest response.
                    netResp = executeRaw(request);
                    netResp = useCacheIfSuccess(request, netResp);
                } catch (Throwable throwable) {
                    netResp = null;
                    netError = throwable;
                }
                //2、如网络请求成功，直接返回 缓存数据
                if (netResp != null && Utils2.isSuccessful(netResp.code())) {
                    return netResp;
                }
                //3、网络请求异常，或者返回结果失败，则取缓存
                raw = null;
                try {
                    // Cache read errors, a missing entry included, are ignored so that the network
                    // outcome can still be reported.
                    raw = readCache(request);
                } catch (Throwable e) {
                    //ignore
                }
                if (raw != null && isSuccessCode(raw.code())) {
                    return raw;
                }
                //4、缓存也不满足要求，返回网络结果
                if (netError != null) {
                    if (netError instanceof IOException) {
                        throw (IOException) netError;
                    }
                    throw new IOException(netError);
                }
                return netResp;
            } else if (mode == CacheOrigin.Mode.LOCAL_PREFERRED) {
                //本地优先
                raw = null;
                try {
                    // Cache first: only a cached 200 is returned, and a miss or read error falls
                    // through to the network.
                    raw = readCache(request);
                    if (raw != null && isSuccessCode(raw.code())) {
                        return raw;
                    }
                } catch (Throwable e) {
                }
                //缓存没有或者有异常，请求网络
                RawResponse netResp = executeRaw(request);
                CacheOrigin origin = request.origin();
                if (origin != null && origin.shouldCache()) {
                    return useCacheIfSuccess(request, netResp);
                } else {
                    raw = netResp;
                }
            } else {
                // Any other mode behaves like NET.
                raw = executeCached(request, isProxyRequest);
            }
        } catch (IOException e) {
            // Retries over http only when all of these hold: it is the first, non-proxy attempt,
            // the request allows auto-downgrade, the url had https, and the error is not an
            // SSLException. The retry passes true, so a second failure is rethrown instead of
            // being downgraded again.
            if (!isProxyRequest && request.isAutoDowngrade() && autoTryDowngrade && !(e instanceof SSLException)) {
                String httpsHost = "https://";
                String httpHost = "http://";
                request = request.newBuilder().url(request.url().replace(httpsHost, httpHost)).build();
                raw = executeWithPolicy(request, true);
            } else {
                throw e;
            }
        }
        return raw;
    }

    /**
     * Builds the interceptor list in a fixed order: app interceptors, network interceptors, a
     * BrotliInterceptor, then a GzipInterceptor when the request asks for gzip. The first
     * interceptor is called directly with a chain at index 1, and the result is wrapped in
     * LazyResponse unless LogUtils excludes its url.
     */
    public RawResponse runInterceptors(Request originalRequest) throws IOException {
        ArrayList<Interceptor2> interceptorList = new ArrayList<>();
        interceptorList.addAll(interceptors);
        interceptorList.addAll(networkInterceptors);
        interceptorList.add(new BrotliInterceptor());
        if (originalRequest.isOpenGzip()) {
            interceptorList.add(new GzipInterceptor());
        }
        AtomicInteger counter = CompressionConfig.counter;
        RawResponse response;
        if (interceptorList.size() > 0) {
            // The index starts at 1 because interceptor 0 is invoked on the next line. With a list
            // [A, B], A's proceed runs B with index 2, and B's proceed reaches executeWithPolicy.
            Interceptor2.Chain chain = new InterceptorChain(0 + 1, originalRequest, interceptorList);
            response = interceptorList.get(0).intercept(chain);
        } else {
            response = executeWithPolicy(originalRequest, false);
        }
        return (response != null && !LogUtils.isExcluded(response.url())) ? new LazyResponse(response) : response;
    }

    /**
     * Runs the call through ExecuteTask on callbackExecutor and passes along the enqueue time. A
     * null callback fails at once, before anything is scheduled.
     */
    @Override
    public void enqueue(final Callback2<T> callback) {
        Objects.requireNonNull(callback, "callback == null");
        final long beforeTime = System.currentTimeMillis();
        callbackExecutor.execute(new ExecuteTask(this, callback, beforeTime));
    }


    /**
     * One link of the interceptor chain. index is the next interceptor to run, and each proceed
     * creates a fresh link one position further on.
     */
    public final class InterceptorChain implements Interceptor2.Chain {
        public final int index;
        public Request request;
        public List<Interceptor2> interceptors;

        public InterceptorChain(int index, Request request, List<Interceptor2> interceptors) {
            this.index = index;
            this.request = request;
            this.interceptors = interceptors;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            // Once every interceptor has run, the request, possibly rewritten by them, goes to
            // executeWithPolicy, which applies the cache mode and the http retry.
            if (index < interceptors.size()) {
                Interceptor2.Chain next = new InterceptorChain(index + 1, request, interceptors);
                Interceptor2 interceptor = interceptors.get(index);

                return interceptor.intercept(next);
            } else {
                // 尝试降级
                RawResponse rawResponse = executeWithPolicy(request, false);
                return rawResponse;
            }
        }
    }

    /**
     * Runs the call once on the calling thread. executed is set before any stored failure is
     * rethrown, so every second call gets IllegalStateException.
     */
    @Override
    public Response<T> execute() throws IOException {
        long beforeExecuteFuncTime = System.currentTimeMillis();
        Request request;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            if (failure != null) {
                if (failure instanceof IOException) {
                    throw (IOException) failure;
                } else {
                    // The cast holds because failure is only ever set from an IOException or a
                    // RuntimeException.
                    throw (RuntimeException) failure;
                }
            }
            request = this.request;
            if (request == null) {
                try {
                    // A creation failure is kept in failure, so request() rethrows it instead of
                    // building the request again.
                    request = this.request = requestFactory.create();
                } catch (IOException | RuntimeException e) {
                    failure = e;
                    throw e;
                }
            }
        }

        RequestMetrics requestMetrics = RequestMetrics.getInstance();
        NetControllerCenterService.getInstance();
        requestMetrics.setRequest(new NetRequest2(request.url()));
        requestMetrics.setTag(this.tag);
        requestMetrics.setStartTime(beforeExecuteFuncTime);
        requestMetrics.setColorTags(request.getColorTags());
        try {
            RawResponse rawResponse;
            Response<T> data;
            if (!request.isThirdParty()) {
                // First-party requests carry the start time in a retrofit_exec_time header;
                // third-party requests are sent unchanged.
                rawResponse = runInterceptors(request.newBuilder().addHeader("retrofit_exec_time", String.valueOf(beforeExecuteFuncTime)).build());
            } else {
                rawResponse = runInterceptors(request);
            }
            data = convertResponse(rawResponse);
            // The callback receives currentRequest, the request actually sent, together with the
            // conversion time.
            Retrofit.RequestCallbackDispatcher.onSuccess(this, currentRequest, data, conversionDuration);
            return data;
        } catch (Throwable throwable) {
            requestMetrics.setError(throwable);
            Retrofit.RequestCallbackDispatcher.onError(this, currentRequest, throwable);
            // Errors from the interceptors, the network or the converter are recorded in metrics
            // and reported before being rethrown.
            throw throwable;
        } finally {
            // Metrics are closed on both success and failure.
            requestMetrics.setEndTime(System.currentTimeMillis());
            RequestMetrics.finish();
        }

    }

    /**
     * A non-2xx code produces an error Response that holds a buffered copy of the body. A 204 or
     * 205 produces a success with a null body, and any other code is converted. The returned
     * Response carries a ConvertedResponse, whose body exposes only type and length.
     */
    public Response<T> convertResponse(RawResponse rawResponse) throws IOException {
        long startTime = System.currentTimeMillis();
        final ResponseBody rawBody = rawResponse.body();
        // Remove the body's source (the only stateful object) so we can pass the response along.
        ConvertedResponse convertedResponse = new ConvertedResponse(rawResponse);
        int code = convertedResponse.code();
        if (!Utils2.isSuccessful(code)) {
            try {
                // The raw body is closed in finally even if buffering throws.
                return Response.error(Utils2.bufferBody(rawBody), convertedResponse);
            } finally {
                rawBody.close();
            }
        }
        if (code == 204 || code == 205) {
            rawBody.close();
            return Response.success(null, convertedResponse);
        }
        T body = null;
        try {
            // Any converter failure, runtime errors included, is wrapped as ConversionException
            // after the monitor is told.
            body = converter.convert(rawBody);
            Retrofit.RequestMonitorDispatcher.onConvertSuccess(this, currentRequest);
            conversionDuration = System.currentTimeMillis() - startTime;
        } catch (Throwable throwable) {
            ConversionException exception = new ConversionException(throwable);
            Retrofit.RequestMonitorDispatcher.onConvertError(this, currentRequest, exception);
            throw exception;
        }
        return Response.success(body, convertedResponse);
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Builds the request lazily and caches either the request or the failure. An IOException is
     * wrapped in RuntimeException because this method declares no checked exception.
     */
    @Override
    public synchronized Request request() {
        Request request = this.request;
        if (request != null) {
            return request;
        }
        if (failure != null) {
            if (failure instanceof IOException) {
                throw new RuntimeException("Unable to create request.", failure);
            } else {
                throw (RuntimeException) failure;
            }
        }
        try {
            return this.request = requestFactory.create();
        } catch (RuntimeException e) {
            failure = e;
            throw e;
        } catch (IOException e) {
            failure = e;
            throw new RuntimeException("Unable to create request.", e);
        }
    }

    /**
     * Returns a fresh, unexecuted call that shares the same factories, interceptor lists,
     * executor, cache and tag; request, failure and cancel state are not carried over.
     */
    @Override
    public Call<T> clone() {
        return new CacheAwareCall<>(requestFactory, callFactory, converter, interceptors, networkInterceptors, callbackExecutor, responseCache, tag);
    }

    /**
     * 转换后的响应，报文只保留类型和长度
     */
    public static final class ConvertedResponse implements RawResponse {

        public RawResponse delegate;
        /**
         * Captured at construction so that body() can report the original type and length later.
         */
        public ResponseBody cachedBody;


        public ConvertedResponse(RawResponse raw) {
            this.delegate = raw;
            // 缓存原始ResponseBody用于获取类型和长度
            this.cachedBody = raw.body();
        }

        @Override
        public String url() {
            return delegate.url();
        }

        @Override
        public int code() {
            return delegate.code();
        }

        @Override
        public String reason() {
            return delegate.reason();
        }

        @Override
        public List<Header> headers() {
            return delegate.headers();
        }

        @Override
        public ResponseBody body() {
            // Each call returns a new ConvertedBody, and reading its source throws
            // IllegalStateException.
            ConvertedBody convertedBody = new ConvertedBody(cachedBody.contentType(), cachedBody.contentLength());
            return convertedBody;
        }


        public static final class ConvertedBody extends ResponseBody {
            public final String mediaType;
            public final long length;

            public ConvertedBody(String mediaType, long length) {
                this.mediaType = mediaType;
                this.length = length;
            }

            // 不允许调用source方法获取原始的流
            @Override
            public InputStream source() {
                throw new IllegalStateException("Cannot read raw response body of a converted body.");
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public String contentType() {
                return mediaType;
            }

        }


    }
}
