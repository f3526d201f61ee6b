/*
 * Runs kernel requests on HttpURLConnection, with one anonymous RawCall per request. execute opens
 * the connection, copies the method, headers and body onto it, then reads the status, header
 * fields and body stream back into a RawResponse through RawResponse.Builder. The call keeps the
 * open connection in a field that cancel shares. A cancel made before execute finds no connection
 * and does nothing.
 */
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs the kernel's requests on the platform's HttpURLConnection. */
public final class UrlConnectionCallFactory implements RawCall.RawCallFactory {

    private UrlConnectionCallFactory() {
    }

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory();
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            // Set right after the connection is opened and before the request is sent, so cancel
            // on another thread can disconnect a call that is in progress. It is volatile so that
            // thread sees the write, and it stays null until execute runs.
            private volatile HttpURLConnection connection;

            @Override
            public RawResponse execute() throws IOException {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
                connection = conn;
                conn.setRequestMethod(request.method());
                // addRequestProperty appends rather than replaces, so a header name that appears
                // more than once keeps every value.
                for (Header header : request.headers()) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }
                if (request.body() != null) {
                    conn.setDoOutput(true);
                    if (request.body().contentType() != null) {
                        // setRequestProperty replaces, so the body's content type overrides any
                        // Content-Type header copied in the loop above.
                        conn.setRequestProperty("Content-Type", request.body().contentType());
                    }
                    // The stream is closed after the body is written, which finishes the request
                    // body before getResponseCode reads the reply.
                    try (OutputStream out = conn.getOutputStream()) {
                        request.body().writeTo(out);
                    }
                }
                int code = conn.getResponseCode();
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                    // HttpURLConnection reports the status line under a null key. Skipping that
                    // key keeps only named headers.
                    if (entry.getKey() != null) {
                        for (String value : entry.getValue()) {
                            headers.add(new Header(entry.getKey(), value));
                        }
                    }
                }
                // For status 400 and up the body comes from the error stream, for example 404
                // reads getErrorStream and 200 reads getInputStream. getErrorStream can return
                // null, and in that case the empty stream below stands in for the body.
                InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                // getContentLengthLong gives -1 when the length is unknown, and that value is
                // passed on as is.
                ResponseBody body = ResponseBody.create(conn.getContentType(), conn.getContentLengthLong(),
                        stream != null ? stream : new java.io.ByteArrayInputStream(new byte[0]));
                return new RawResponse.Builder()
                        .url(request.url())
                        .code(code)
                        .reason(conn.getResponseMessage())
                        .headers(headers)
                        .body(body)
                        .build();
            }

            @Override
            public void cancel() {
                // The field is read once into a local, so the null check and disconnect act on the
                // same connection.
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    }
}
