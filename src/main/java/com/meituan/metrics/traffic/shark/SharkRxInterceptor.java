/*
 * Registers itself on an NV service builder. For each request it creates a record call whose
 * detail is tagged shark and stamped with a start time, and it reports an estimated request size
 * at once. On each emitted response it stamps the end time and duration, then reports the status,
 * the headers and the body length.
 */
package com.meituan.metrics.traffic.shark;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficRecorder;
import com.meituan.metrics.traffic.reflection.ClientWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * The traffic monitor's hook into the shark (NV) network service: installed into the service's
 * builder, it counts each request's headers, the response's status, headers and data, and hands
 * the record to the traffic center when the response arrives.
 */
@Keep
public class SharkRxInterceptor implements RxInterceptor, ClientWrapper {

    @Override
    public void onWrapper(Object builder) {
        // Builders of any other type are ignored without error.
        if (builder instanceof NVDefaultNetworkService.Builder) {
            ((NVDefaultNetworkService.Builder) builder).addRxInterceptor(this);
        }
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        final TrafficRecorder.RecordCall call = (TrafficRecorder.RecordCall) TrafficRecorder.newCall(request.url(), TrafficCenter.getInstance());
        TrafficRecord.TrafficDetail detail = new TrafficRecord.TrafficDetail();
        detail.url = request.url();
        detail.source = "shark";
        detail.startTime = System.currentTimeMillis();
        call.setTrafficDetail(detail);
        // Request line ("METHOD url HTTP/1.1\r\n") and headers.
        String method = request.method();
        // Eleven bytes cover " HTTP/1.1\r\n", and the single space after the method is the +1. For
        // example, GET on a 20-character URL counts 3 + 1 + 20 + 11 = 35 bytes plus the headers. A
        // null method or URL counts as 0, and no request body bytes are added.
        call.onRequestBody((method == null ? 0 : method.length()) + 1 + (request.url() == null ? 0 : request.url().length()) + 11
                + headerBytes(request.headers()));
        // doOnNext runs only for emitted responses, so a request whose observable ends in an error
        // gets no response record here.
        return chain.proceed(request).doOnNext(new Action1<Response>() {
            @Override
            public void call(Response response) {
                TrafficRecord.TrafficDetail d = call.detail;
                if (d != null) {
                    d.endTime = System.currentTimeMillis();
                    d.duration = d.endTime - d.startTime;
                }
                // No status message is passed, only the code.
                call.onResponseHeaders(response.statusCode(), null, multi(response.headers()));
                // The raw data is preferred and the decoded result is the fallback. When both are
                // null the size is 0.
                byte[] data = response.rawData() != null ? response.rawData() : response.result();
                call.onResponseBody(data == null ? 0 : data.length);
            }
        });
    }

    /**
     * Header bytes are counted by the shared TrafficInterceptor counter after the single-valued
     * map is converted.
     */
    private static long headerBytes(Map<String, String> headers) {
        return com.meituan.metrics.traffic.TrafficInterceptor.headerBytes(multi(headers));
    }

    /**
     * Each header value becomes a one-element list to fit the multimap form. A null map stays
     * null.
     */
    private static Map<String, List<String>> multi(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        Map<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            result.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
        return result;
    }
}
