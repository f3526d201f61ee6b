/*
 * Wraps a Channel so the location core gets response bodies as text: each request is enqueued, and
 * the channel's byte array is decoded as UTF-8 before the listener sees it.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The location core's requests over the default channel: GET and POST, answered as text. */
public class StarShip {
    /** Hears a request's status, headers and text, or its failure. */
    public interface ResponseListener<T> extends Channel.Callback<T> {
    }

    private final Channel channel;

    public StarShip(Channel channel) {
        this.channel = channel;
    }

    public void get(String url, Map<String, Object> params, Map<String, Object> headers, ResponseListener<String> listener) {
        // A GET is a post with no body; on ChannelImpl a null body is sent as a GET.
        post(url, params, headers, null, listener);
    }

    public void post(String url, Map<String, Object> params, Map<String, Object> headers, Request2.Body body,
                     final ResponseListener<String> listener) {
        channel.enqueueWithBody(url, params, headers, body, new Channel.Callback<Object>() {
            @Override
            public void onResponse(int code, Map<String, Object> responseHeaders, Object bytes) {
                // The listener is called without a null check, so one must always be passed; the
                // cast holds because the channel hands bodies over as byte arrays.
                listener.onResponse(code, responseHeaders, new String((byte[]) bytes, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }
        });
    }
}
