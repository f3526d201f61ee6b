/*
 * Bridges the kernel's Request and RawResponse types to an NV network service. get() wraps each
 * request in an NvRawCall. Its execute() converts the request with toNvRequest, runs it
 * synchronously on the service, and converts the reply with toRawResponse. Request bodies are
 * written fully into memory before sending, and response bodies are byte arrays that can be
 * reread. Cancellation uses a volatile flag checked before and after the blocking call, plus an
 * abort of the request already handed to the service.
 */
package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runs the kernel's requests on an NV network service. */
public final class NvNetworkCallFactory implements RawCall.RawCallFactory {
    private final NVNetworkService service;

    private NvNetworkCallFactory(NVNetworkService service) {
        this.service = service;
    }

    public static NvNetworkCallFactory create(NVNetworkService service) {
        if (service == null) {
            throw new NullPointerException("service == null");
        }
        return new NvNetworkCallFactory(service);
    }

    @Override
    public RawCall get(Request request) {
        return new NvRawCall(service, request);
    }

    static com.dianping.nvnetwork.Request toNvRequest(Request request) throws IOException {
        // Headers are collected into a map, so a repeated header name keeps only its last value.
        HashMap<String, String> headers = new HashMap<>();
        if (request.headers() != null) {
            for (Header header : request.headers()) {
                headers.put(header.getName(), header.getValue());
            }
        }
        com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                .url(request.url())
                .method(request.method());
        if (request.body() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.body().writeTo(out);
            String type = request.body().contentType();
            // The body's content type is added only when the map holds no key spelled exactly
            // "Content-Type". An explicitly set header of that spelling therefore wins.
            if (type != null && !headers.containsKey("Content-Type")) {
                headers.put("Content-Type", type);
            }
            builder.input(new ByteArrayInputStream(out.toByteArray()));
        }
        builder.headers(headers);
        // A timeout of zero or less is not passed on, leaving the builder's own setting in place.
        if (request.timeout() > 0) {
            builder.timeout(request.timeout());
        }
        return builder.build();
    }

    static RawResponse toRawResponse(String url, com.dianping.nvnetwork.Response response) throws IOException {
        // A status code of zero or less means no HTTP response arrived. An IOException error is
        // rethrown as it is. Any other error is wrapped, and it becomes the cause only if it is a
        // Throwable.
        if (response.statusCode() <= 0) {
            Object error = response.error();
            if (error instanceof IOException) {
                throw (IOException) error;
            }
            throw new IOException("request failed: " + error, error instanceof Throwable ? (Throwable) error : null);
        }
        List<Header> headers = new ArrayList<>();
        String contentType = null;
        Map<String, String> nvHeaders = response.headers();
        if (nvHeaders != null) {
            for (Map.Entry<String, String> e : nvHeaders.entrySet()) {
                headers.add(new Header(e.getKey(), e.getValue()));
                // Content-Type is matched ignoring case, and when several keys match, the last one
                // iterated wins.
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    contentType = e.getValue();
                }
            }
        }
        // A null result becomes an empty array, so the body always exists and reports length 0
        // instead of being null.
        final byte[] data = response.result() != null ? response.result() : new byte[0];
        final String type = contentType;
        ResponseBody body = new ResponseBody() {
            @Override
            public String contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream(data);
            }
        };
        return new RawResponse.Builder()
                .url(url)
                .code(response.statusCode())
                .reason(response.isSuccess() ? "OK" : String.valueOf(response.error()))
                .headers(headers)
                .body(body)
                .build();
    }

    static final class NvRawCall implements RawCall {
        private final NVNetworkService service;
        private final Request request;
        /**
         * Assigned by execute so that cancel, possibly on another thread, can abort the request
         * the service holds. It is null until execution starts.
         */
        private volatile com.dianping.nvnetwork.Request nvRequest;
        private volatile boolean canceled;

        NvRawCall(NVNetworkService service, Request request) {
            this.service = service;
            this.request = request;
        }

        @Override
        public RawResponse execute() throws IOException {
            // A call canceled before execution never reaches the service.
            if (canceled) {
                throw new IOException("Canceled");
            }
            nvRequest = toNvRequest(request);
            com.dianping.nvnetwork.Response response = service.execSync(nvRequest);
            // Checked again because cancel may arrive during execSync. In that case any response
            // is discarded and the caller gets IOException.
            if (canceled) {
                throw new IOException("Canceled");
            }
            return toRawResponse(request.url(), response);
        }

        @Override
        public void cancel() {
            // The flag is set before aborting, so an execute that returns after this point still
            // reports cancellation.
            canceled = true;
            if (nvRequest != null) {
                service.abort(nvRequest);
            }
        }
    }
}
