/*
 * Adds one okhttp3 network interceptor to a client builder. For each exchange it makes a recorder
 * from the request URL and the dispatcher, binds a detail tagged okhttp3, and feeds the recorder
 * the request. It then feeds it either the failure or the response, and replaces the response body
 * with one read through the recorder. Only clients built from the builder after instrument runs
 * carry the interceptor.
 */
package com.meituan.metrics.traffic.reflection;

import com.meituan.metrics.traffic.TrafficDispatcher;
import com.meituan.metrics.traffic.TrafficInterceptor;
import com.meituan.metrics.traffic.TrafficRecord;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

/**
 * Puts the traffic recorder on an okhttp3 client's builder: each exchange's headers and the body
 * read are counted and go to the dispatcher when the body ends or the call fails.
 */
public final class TrafficReflectionHelper {

    private TrafficReflectionHelper() {
    }

    public static void instrument(OkHttpClient.Builder builder) {
        // A null builder is a no-op.
        if (builder == null) {
            return;
        }
        // As a network interceptor it runs once for each request that goes to the network, so
        // every redirect or retry gets its own recorder.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                TrafficInterceptor.Recorder recorder = (TrafficInterceptor.Recorder) TrafficInterceptor.newRecorder(
                        request.url().toString(), TrafficDispatcher.getInstance());
                TrafficRecord.TrafficDetail detail = new TrafficRecord.TrafficDetail();
                detail.source = "okhttp3";
                recorder.bindRecord(detail);
                recorder.onRequest(request.method(), request.headers().toMultimap());
                Response response;
                // On failure the recorder gets the error and the same exception is rethrown, so
                // the chain fails as it would without the interceptor; no response is recorded.
                try {
                    response = chain.proceed(request);
                } catch (IOException e) {
                    recorder.error(e);
                    throw e;
                }
                recorder.onResponse(response.code(), response.message(), response.headers().toMultimap());
                ResponseBody body = response.body();
                // With no body there is no stream to wrap, so the record ends at once.
                if (body == null) {
                    recorder.finish();
                    return response;
                }
                // Content type and length are kept, so callers see the same metadata. The bytes
                // now pass through the recorder's stream, so they are counted as the caller reads
                // them, and a body never read adds nothing.
                ResponseBody counted = ResponseBody.create(body.contentType(), body.contentLength(),
                        Okio.buffer(Okio.source(recorder.wrapInputStream(body.byteStream()))));
                return response.newBuilder().body(counted).build();
            }
        });
    }
}
