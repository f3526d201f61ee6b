/*
 * Adapts the kernel's requests to an OkHttp 2 client. get() converts the request at once and
 * creates an OkHttp call for it. It returns a RawCall whose execute() runs that call synchronously
 * and converts the result with toRawResponse, while cancel() cancels the same call. Request bodies
 * are written into an in-memory buffer up front. Response bodies stay as OkHttp streams and are
 * wrapped, not copied.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.http.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

/** Runs the kernel's requests on an OkHttp 2 client. */
public final class OkHttpCallFactory implements RawCall.RawCallFactory {
    private final OkHttpClient client;

    private OkHttpCallFactory(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpCallFactory create(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        return new OkHttpCallFactory(client);
    }

    @Override
    public RawCall get(Request request) {
        // The conversion happens when the RawCall is created, so a body that fails to serialize
        // throws from get() rather than from execute().
        final com.squareup.okhttp.Call call = client.newCall(toOkRequest(request));
        return new RawCall() {
            @Override
            public RawResponse execute() throws IOException {
                return toRawResponse(call.execute());
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    static com.squareup.okhttp.Request toOkRequest(Request request) {
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.url());
        // addHeader keeps repeated names as separate headers instead of replacing earlier values.
        for (Header header : request.headers()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        com.squareup.okhttp.RequestBody body = null;
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            try {
                request.body().writeTo(buffer.outputStream());
            } catch (IOException e) {
                // This method declares no IOException, so a failure while writing the body is
                // rethrown unchecked.
                throw new IllegalStateException("Unable to write the request body", e);
            }
            String type = request.body().contentType();
            body = com.squareup.okhttp.RequestBody.create(type == null ? null : MediaType.parse(type), buffer.readByteArray());
        } else if (HttpMethod.requiresRequestBody(request.method())) {
            body = com.squareup.okhttp.RequestBody.create(null, new byte[0]);
        }
        return builder.method(request.method(), body).build();
    }

    static RawResponse toRawResponse(com.squareup.okhttp.Response response) {
        List<Header> headers = new ArrayList<>();
        Headers okHeaders = response.headers();
        // Headers are copied by index, so duplicate names and their order are kept.
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        final com.squareup.okhttp.ResponseBody okBody = response.body();
        // A response without a body yields a RawResponse whose body is null.
        ResponseBody body = okBody == null ? null : new ResponseBody() {
            @Override
            public String contentType() {
                MediaType type = okBody.contentType();
                return type == null ? null : type.toString();
            }

            @Override
            public long contentLength() {
                try {
                    return okBody.contentLength();
                } catch (IOException e) {
                    // A length that cannot be read is reported as -1, the value OkHttp uses for an
                    // unknown length.
                    return -1;
                }
            }

            @Override
            public InputStream source() {
                try {
                    return okBody.byteStream();
                } catch (IOException e) {
                    // source() cannot throw a checked exception, so a failure opening the stream
                    // becomes IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void close() {
                // close() here declares no IOException, so failures while closing are dropped.
                try {
                    okBody.close();
                } catch (IOException ignored) {
                }
            }
        };
        return new RawResponse.Builder()
                .url(response.request().urlString())
                .code(response.code())
                .reason(response.message())
                .headers(headers)
                .body(body)
                .build();
    }
}
