/*
 * Turns a request into an OkHttp call and runs it synchronously on the subscribing thread. The
 * OkHttp response becomes the service's Response, with joined headers, the full body, an HTTP or
 * HTTPS source and the HTTP tunnel tag. exec wraps this in an Observable that emits one response
 * and completes, or emits one error, and unsubscribing cancels the call. execute(Request) runs the
 * same exchange without Rx on the instance's client. Instances built with no arguments share one
 * lazily created client with 15 s connect, read and write timeouts.
 */
package com.dianping.nvnetwork.http.impl;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.util.PasswordEventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;
import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Carries a request of the NV network service over plain HTTP(S) to the URL it names (the short
 * link every tunnel falls back to). A failed exchange is emitted as an error.
 */
public final class RxDefaultHttpService implements HttpService {

    /**
     * Volatile so that the double-checked lock publishes a fully built client.
     */
    private static volatile OkHttpClient sharedClient;

    public final OkHttpClient client;

    public RxDefaultHttpService() {
        this(sharedClient());
    }

    public RxDefaultHttpService(OkHttpClient client) {
        this.client = client;
    }

    private static OkHttpClient sharedClient() {
        if (sharedClient == null) {
            synchronized (RxDefaultHttpService.class) {
                if (sharedClient == null) {
                    // Checked again under the lock so that two racing first callers build only one
                    // client.
                    sharedClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sharedClient;
    }

    @Override
    public Observable<Response> exec(final Request request) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                OkHttpClient c = client;
                // A positive request timeout becomes an OkHttp call timeout on a derived client.
                // Example: a timeout() of 5000 bounds the whole call to 5000 ms, while 0 leaves
                // only the base client's timeouts.
                if (request.timeout() > 0) {
                    c = client.newBuilder().callTimeout(request.timeout(), TimeUnit.MILLISECONDS).build();
                }
                final Call call;
                try {
                    call = c.newCall(toOkRequest(request));
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                // Registered before the blocking execute, so unsubscribing mid-call cancels the
                // call in flight.
                subscriber.add(Subscriptions.create(call::cancel));
                try {
                    HttpResult result = execute(request, call);
                    // Nothing is emitted to a subscriber that left while the call was running.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result.response);
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /** Runs one exchange now, on the calling thread. */
    public HttpResult execute(Request request) throws IOException {
        return execute(request, client.newCall(toOkRequest(request)));
    }

    static HttpResult execute(Request request, Call call) throws IOException {
        // The timing covers the call and the whole body read, and it is stored as the response's
        // time interval.
        long start = System.currentTimeMillis();
        // try-with-resources closes the OkHttp response even when reading the body throws.
        try (okhttp3.Response ok = call.execute()) {
            HashMap<String, String> headers = new HashMap<>();
            Headers okHeaders = ok.headers();
            for (int i = 0; i < okHeaders.size(); i++) {
                // Repeated names keep their values joined, as a single map entry holds one value.
                String name = okHeaders.name(i);
                String old = headers.get(name);
                // Example: Set-Cookie a followed by Set-Cookie b gives one entry, a,b.
                headers.put(name, old == null ? okHeaders.value(i) : old + "," + okHeaders.value(i));
            }
            // A response without a body yields an empty array, used as both the result and the raw
            // data.
            byte[] body = ok.body() != null ? readBody(request, ok.body()) : new byte[0];
            Response.Builder builder = new Response.Builder()
                    .setStatusCode(ok.code())
                    .setHeaders(headers)
                    .setResult(body)
                    .setRawData(body)
                    .setSuccess(ok.isSuccessful());
            builder.source = ok.request().isHttps() ? Response.SOURCE_HTTPS : Response.SOURCE_HTTP;
            builder.tunnel = Response.TUNNEL_HTTP;
            // Only non-2xx responses get an error text, such as HTTP 404, and they are still
            // emitted as responses, not as errors.
            if (!ok.isSuccessful()) {
                builder.setError("HTTP " + ok.code());
            }
            Response response = builder.build();
            response.setTimeInterval(System.currentTimeMillis() - start);
            return new HttpResult(request, response, start);
        }
    }

    static okhttp3.Request toOkRequest(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        String contentType = null;
        Map<String, String> headers = request.headers();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries with a null name or value are skipped, since OkHttp's header() rejects
                // them.
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    contentType = e.getValue();
                }
                builder.header(e.getKey(), e.getValue());
            }
        }
        String method = request.method() != null ? request.method().toUpperCase() : "GET";
        RequestBody body = null;
        InputStream input = request.input();
        // The input is read only for methods that allow a body. Example: a GET with an input sends
        // no body and leaves the stream unread.
        if (input != null && HttpMethod.permitsRequestBody(method)) {
            body = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, readAll(input));
        } else if (HttpMethod.requiresRequestBody(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return builder.method(method, body).build();
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads the body, telling the event bus how far it got (ProgressStatus) as it goes. */
    static byte[] readBody(Request request, okhttp3.ResponseBody body) throws IOException {
        // contentLength is -1 when the length is unknown. The buffer then starts at 4096 bytes,
        // and each progress event reports the bytes read so far as the total.
        long length = body.contentLength();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(length > 0 ? (int) length : 4096);
        InputStream in = body.byteStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (request.reqId() != null) {
                int current = out.size();
                // Example: for a 20000-byte body, reads post 8192 of 20000, then 16384, then
                // 20000. Events are posted only for requests with a reqId.
                PasswordEventBus.getInstance().post(
                        new ProgressStatus(request.reqId(), current, length > 0 ? (int) length : current));
            }
        }
        return out.toByteArray();
    }

    /** How much of a request's response body has arrived. */
    public static final class ProgressStatus {
        public final String reqId;
        public final int current;
        public final int total;

        public ProgressStatus(String reqId, int current, int total) {
            this.reqId = reqId;
            this.current = current;
            this.total = total;
        }

        public String getReqId() {
            return reqId;
        }

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }
    }

    /** One finished exchange: the request, its response and when it started. */
    public static final class HttpResult {
        public final Request request;
        public final Response response;
        public final long startTime;

        public HttpResult(Request request, Response response, long startTime) {
            this.request = request;
            this.response = response;
            this.startTime = startTime;
        }
    }
}
