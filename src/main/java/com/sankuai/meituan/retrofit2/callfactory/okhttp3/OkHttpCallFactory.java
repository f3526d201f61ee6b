/*
 * Adapts the kernel's requests to an okhttp3 client in three ways. get() wraps a new okhttp3 call
 * in OkHttpRawCall for synchronous execution. createWebSocket opens a socket and relays its
 * events, and createEventSource streams server-sent events to a listener. All three convert the
 * request through toOkRequest, which buffers any body in memory first. toRawResponse copies
 * headers but wraps the body stream instead of reading it. Web socket and event-stream callbacks
 * arrive on threads of the okhttp3 client.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.raw.WebSocket;
import com.sankuai.meituan.retrofit2.raw.WebSocketListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.http.HttpMethod;
import okio.Buffer;

/** Runs the kernel's requests on an okhttp3 client; also opens web sockets and event streams. */
public final class OkHttpCallFactory implements RawCall.Factory, WebSocket.WebSocketFactory,
        EventSource.EventSourceFactory {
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
        // The request is converted when the RawCall is created, so a body that fails to serialize
        // throws here rather than from execute.
        return new OkHttpRawCall(client.newCall(toOkRequest(request)));
    }

    static okhttp3.Request toOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Header header : request.headers()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        okhttp3.RequestBody body = null;
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            try {
                request.body().writeTo(buffer.outputStream());
            } catch (IOException e) {
                // The body is serialized in full into an okio Buffer. Because this method declares
                // no IOException, a write failure becomes IllegalStateException.
                throw new IllegalStateException("Unable to write the request body", e);
            }
            String type = request.body().contentType();
            body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), buffer.readByteArray());
        } else if (HttpMethod.requiresRequestBody(request.method())) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        return builder.method(request.method(), body).build();
    }

    static RawResponse toRawResponse(final okhttp3.Response response) {
        List<Header> headers = new ArrayList<>();
        okhttp3.Headers okHeaders = response.headers();
        // Headers are copied by index, so repeated names keep every value and their order.
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        final okhttp3.ResponseBody okBody = response.body();
        // The body is wrapped rather than read. contentLength may be -1 when the length is
        // unknown, source() reads the live response, and close() releases it. A response without a
        // body gets a null body.
        ResponseBody body = okBody == null ? null : new ResponseBody() {
            @Override
            public String contentType() {
                MediaType type = okBody.contentType();
                return type == null ? null : type.toString();
            }

            @Override
            public long contentLength() {
                return okBody.contentLength();
            }

            @Override
            public InputStream source() {
                return okBody.byteStream();
            }

            @Override
            public void close() {
                okBody.close();
            }
        };
        return new RawResponse.Builder()
                .url(response.request().url().toString())
                .code(response.code())
                .reason(response.message())
                .headers(headers)
                .body(body)
                .build();
    }

    /**
     * Holds one okhttp3 call. execute runs it on the calling thread, and cancel may be called from
     * another thread to stop it.
     */
    static final class OkHttpRawCall implements RawCall {
        private final okhttp3.Call call;

        OkHttpRawCall(okhttp3.Call call) {
            this.call = call;
        }

        @Override
        public RawResponse execute() throws IOException {
            return toRawResponse(call.execute());
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }

    /**
     * The returned wrapper exists before the real socket, so the caller and every listener
     * callback see one object, reached through the holder array. The okhttp3 socket is stored in
     * okSocket by whichever comes first: onOpen, onFailure, or the return of newWebSocket.
     * compareAndSet keeps later attempts from replacing it.
     */
    public WebSocket createWebSocket(Request request, final WebSocketListener listener) {
        final WebSocket[] holder = new WebSocket[1];
        final AtomicReference<okhttp3.WebSocket> okSocket = new AtomicReference<>();
        holder[0] = new WebSocket() {
            @Override
            public boolean send(String text) {
                // send and close delegate to whichever okhttp3 socket was stored first.
                return okSocket.get().send(text);
            }

            @Override
            public boolean close(int code, String reason) {
                return okSocket.get().close(code, reason);
            }
        };
        final okhttp3.WebSocket socket = client.newWebSocket(toOkRequest(request), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
                okSocket.compareAndSet(null, webSocket);
                listener.onOpen(holder[0]);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                listener.onMessage(holder[0], text);
            }

            /** The server's close is answered with the same code, or a normal close when that code cannot be sent, which completes the close. */
            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                try {
                    webSocket.close(code, reason);
                } catch (IllegalArgumentException e) {
                    webSocket.close(1000, null);
                }
            }

            // The listener learns of the end only through onClosed or onFailure. onClosing is
            // answered above without notifying it.
            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                listener.onClosed(holder[0], code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, okhttp3.Response response) {
                // A failure can come before onOpen, so the socket is stored here too.
                okSocket.compareAndSet(null, webSocket);
                listener.onFailure(holder[0], t);
            }
        });
        // If a callback already stored the socket, this leaves it unchanged. Either way, by the
        // time this method returns the wrapper has a socket to delegate to.
        okSocket.compareAndSet(null, socket);
        return holder[0];
    }

    /**
     * Opens a text/event-stream: on connect() the request runs on a client thread and each event
     * (lines "id:", "event:", "data:" up to a blank line) goes to the listener.
     */
    public EventSource createEventSource(final Request request, final EventSourceListener listener) {
        // Asks the server for text/event-stream. The call is created now but does not start until
        // connect().
        final okhttp3.Call call = client.newCall(toOkRequest(request.newBuilder()
                .header("Accept", "text/event-stream").build()));
        return new EventSource() {
            @Override
            public void connect() {
                // enqueue runs the request asynchronously, so connect returns at once. An okhttp3
                // call can be enqueued only once, so a second connect throws
                // IllegalStateException.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call c, IOException e) {
                        listener.onFailure(e, null);
                    }

                    @Override
                    public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                        // try-with-resources closes the response, and with it the stream, once
                        // reading ends or fails.
                        try (okhttp3.Response r = response) {
                            // A non-2xx status or a missing body is reported as a failure with the
                            // wrapped response and no exception, and onOpen is never called.
                            if (!r.isSuccessful() || r.body() == null) {
                                listener.onFailure(null, new OkHttpResponse(r));
                                return;
                            }
                            listener.onOpen();
                            // Blocks this client thread reading lines until the server ends the
                            // stream. onClosed follows only a clean end, while a read error,
                            // including one caused by cancel(), goes to onFailure.
                            readEvents(new BufferedReader(new InputStreamReader(r.body().byteStream(), StandardCharsets.UTF_8)), listener);
                            listener.onClosed();
                        } catch (IOException e) {
                            listener.onFailure(e, null);
                        }
                    }
                });
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    /**
     * A blank line dispatches the pending event if any data line was seen. It then resets event
     * and data but keeps id, so a later event without an id line reuses the last id. Each line
     * splits at its first colon, and one leading space is dropped from the value. A line without a
     * colon is a field with an empty value, and unknown fields, including those starting with a
     * colon, are skipped. Example: "event: ping", "data: a", "data: b" and then "" give
     * onEvent(null, "ping", "a\nb"). Data pending when the stream ends is not delivered.
     */
    static void readEvents(BufferedReader reader, EventSourceListener listener) throws IOException {
        String id = null;
        String event = null;
        StringBuilder data = null;
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.isEmpty()) {
                if (data != null) {
                    listener.onEvent(id, event, data.toString());
                }
                event = null;
                data = null;
                continue;
            }
            int colon = line.indexOf(':');
            String field = colon < 0 ? line : line.substring(0, colon);
            String value = colon < 0 ? "" : line.substring(colon + 1).replaceFirst("^ ", "");
            if ("data".equals(field)) {
                data = data == null ? new StringBuilder(value) : data.append('\n').append(value);
            } else if ("id".equals(field)) {
                id = value;
            } else if ("event".equals(field)) {
                event = value;
            }
        }
    }
}
