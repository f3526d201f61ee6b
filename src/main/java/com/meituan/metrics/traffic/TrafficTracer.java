package com.meituan.metrics.traffic;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Counts one intercepted exchange of a network stack whose body sizes are known up front: the
 * request's headers and body size, the response's headers and the body read through
 * wrapResponseStream. Its record goes to the dispatcher once, when the body ends or the exchange
 * fails.
 */
public final class TrafficTracer {
    public final TrafficInterceptor.Recorder recorder;

    public TrafficTracer(String url, TrafficDispatcher dispatcher) {
        this.recorder = new TrafficInterceptor.Recorder(url == null ? "" : url, dispatcher);
    }

    public void onRequest(String method, Map<String, List<String>> headers) {
        recorder.onRequest(method, headers);
    }

    public void onRequestBodySize(long size) {
        synchronized (recorder) {
            recorder.requestBodyBytes = Math.max(0L, size);
        }
    }

    /** The record's detail: what the interceptor knows of the request (library, state, times). */
    public void attachRecord(TrafficRecord.Builder builder) {
        recorder.bindRecord(builder);
        if (builder != null && builder.networkLib != null) {
            builder.source = builder.networkLib;
        }
    }

    public void onResponse(int code, String message, Map<String, List<String>> headers) {
        recorder.onResponse(code, message, headers);
    }

    public InputStream wrapResponseStream(InputStream in) {
        return recorder.wrapInputStream(in);
    }

    public void error(Throwable e) {
        recorder.error(e);
    }
}
