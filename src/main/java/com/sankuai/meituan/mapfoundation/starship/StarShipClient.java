package com.sankuai.meituan.mapfoundation.starship;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A client over one channel of the map foundation: requests with headers and query parameters,
 * whose JSON answers come back as the type the caller asks for (String gives the text itself).
 */
public class StarShipClient {
    /** Hears the answer of an enqueued request, parsed as the callback's type argument. */
    public interface Callback<R> extends Channel.Callback<R> {
    }

    /** A finished request: its status, headers and body. */
    public static final class Response<T> extends Starship.Response<T> {
        public Response(int code, Map<String, Object> headers, T body) {
            super(code, headers, body);
        }
    }

    private final Channel channel;

    public StarShipClient(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    @SuppressWarnings("unchecked")
    static <R> R convert(byte[] bytes, Type type) {
        String text = new String(bytes == null ? new byte[0] : bytes, StandardCharsets.UTF_8);
        if (type == null || type == String.class || type == Object.class) {
            return (R) text;
        }
        if (type == byte[].class) {
            return (R) bytes;
        }
        return new Gson().fromJson(text, type);
    }

    /** The type argument a callback class gives Callback (or its abstract base), String when none is found. */
    static Type bodyType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
            for (Type itf : c.getGenericInterfaces()) {
                if (itf instanceof ParameterizedType) {
                    return ((ParameterizedType) itf).getActualTypeArguments()[0];
                }
            }
        }
        return String.class;
    }

    /** A GET whose JSON answer is parsed as cls; throws on a network error or a status other than 2xx. */
    public <R> R execute(String url, Map<String, Object> headers, Map<String, Object> params, Class<R> cls) throws IOException {
        return convert((byte[]) channel.execute(url, params, headers), cls);
    }

    public <R> void enqueue(String url, Map<String, Object> headers, Map<String, Object> params, final Callback<R> callback) {
        final Type type = bodyType(callback);
        channel.enqueue(url, params, headers, new Channel.Callback<Object>() {
            @Override
            public void onResponse(int code, Map<String, Object> responseHeaders, Object body) {
                R result;
                try {
                    result = convert((byte[]) body, type);
                } catch (RuntimeException e) {
                    callback.onFailure(new IOException(e));
                    return;
                }
                callback.onResponse(code, responseHeaders, result);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /** An enqueued GET whose answer the callback gets as text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(String url, Map params, Map headers, final Callbacks.ResponseCallback callback) {
        channel.enqueue(url, params, headers, new Channel.Callback<Object>() {
            @Override
            public void onResponse(int code, Map<String, Object> responseHeaders, Object body) {
                callback.onResponse(code, responseHeaders, convert((byte[]) body, String.class));
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /** A POST of the body; the answer's text. Throws on a network error or a status other than 2xx. */
    public Response<String> send(String url, Map<String, Object> headers, Map<String, Object> params, Request2.Body body) throws IOException {
        Channel.ChannelResult result = channel.executeWithBody(url, params, headers, body);
        return new Response<>(200, result.headers, convert((byte[]) result.body, String.class));
    }
}
