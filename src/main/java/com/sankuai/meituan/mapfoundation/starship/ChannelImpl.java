/*
 * Runs the map SDK's HTTP calls through one retrofit Service that is built lazily. Every public
 * method funnels into call(), which picks POST when the body is a RequestImpl.BytesBody and GET
 * otherwise. The synchronous methods pass the response through checked() and read it whole with
 * bytes(). The enqueue methods hand any status to a Channel.Callback, with the body as a byte
 * array. The Service is built once, on first use, from the call factory type, the interceptors and
 * the callback executor, so those must be fixed in the constructor; the default callback can
 * change at any time but is captured per call.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.google.gson.Gson;
import com.sankuai.meituan.mapfoundation.starship.interceptor.StarshipInterceptor;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A starship channel: HTTP calls of the map SDK over the app's retrofit stack, with the given
 * call factory and the channel's interceptors (each wrapped in a RetrofitInterceptor). A GET
 * carries params as the query; a call with a body is a POST. Bodies come back as bytes;
 * executeAs reads them as JSON. The response interceptor is kept for the channel's key: it works on
 * the NV network stream, which these calls don't use.
 */
public final class ChannelImpl implements Channel {

    /** The one service every channel calls through. */
    public interface Service {
        /**
         * Params become the query string and headers become request headers; the URL is taken
         * whole from the url argument.
         */
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params,
                @HeaderMap Map<String, Object> headers);

        /**
         * A POST still sends params as query parameters; the body goes as the request body.
         */
        @POST
        Call<ResponseBody> post(@Url String url, @QueryMap Map<String, Object> params,
                @HeaderMap Map<String, Object> headers, @Body RequestBody body);
    }

    public final boolean json;
    public final int timeout;
    public final Executor callbackExecutor;
    public final StarShipCarrier.CallFactoryType factoryType;
    public final StarshipInterceptor responseInterceptor;
    public final Interceptor2[] interceptors;
    /**
     * Used by enqueueWithBody when the caller passes no callback; it is read once when a call is
     * enqueued, so a later setCallback does not redirect that call.
     */
    private Callback defaultCallback;
    /**
     * Volatile so that the double-checked build in service() hands a fully built Service to other
     * threads.
     */
    private volatile Service service;

    /**
     * A JSON channel with the default timeout, no callback executor, no response interceptor and
     * an empty interceptor array.
     */
    public ChannelImpl() {
        this(true, StarShipCarrier.defaultTimeout, null, null);
    }

    public ChannelImpl(boolean json, int timeout, Executor callbackExecutor,
            StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        // Uses the OK_NV call factory.
        this(null, StarShipCarrier.CallFactoryType.OK_NV, json, timeout, callbackExecutor,
                responseInterceptor, interceptors);
    }

    /**
     * The first argument is ignored.
     */
    public ChannelImpl(Object unused, StarShipCarrier.CallFactoryType factoryType, boolean json, int timeout,
            Executor callbackExecutor, StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        this.json = json;
        this.timeout = timeout;
        this.callbackExecutor = callbackExecutor;
        // A null factory type falls back to OK_NV, so getCallFactoryType never returns null.
        this.factoryType = factoryType == null ? StarShipCarrier.CallFactoryType.OK_NV : factoryType;
        this.responseInterceptor = responseInterceptor;
        // A null varargs array becomes an empty one, so service() can loop over it without a
        // check.
        this.interceptors = interceptors == null ? new Interceptor2[0] : interceptors;
    }

    private Service service() {
        // Double-checked: the unlocked read skips the lock once the Service is built, and the
        // second check inside the lock stops two threads from both building one.
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl("https://starship.invalid/")
                            .callFactory(factoryType.getTypeName());
                    // Each Interceptor2 is wrapped for retrofit and added in array order.
                    for (Interceptor2 interceptor : interceptors) {
                        builder.addInterceptor(new RetrofitInterceptor(interceptor));
                    }
                    // Left unset when null, so the builder's own default applies.
                    if (callbackExecutor != null) {
                        builder.callbackExecutor(callbackExecutor);
                    }
                    service = builder.build().create(Service.class);
                }
            }
        }
        return service;
    }

    private Call<ResponseBody> call(String url, Map params, Map headers, Request2.Body body) {
        // Null maps become empty maps, so the Service always gets a map, never null.
        Map<String, Object> query = params == null ? new HashMap<>() : params;
        Map<String, Object> head = headers == null ? new HashMap<>() : headers;
        // Only a RequestImpl.BytesBody makes a POST; a null body, or any other Request2.Body such
        // as RequestBodyImpl, is sent as a GET and the body is not sent.
        if (body instanceof RequestImpl.BytesBody) {
            return service().post(url, query, head, ((RequestImpl.BytesBody) body).requestBody());
        }
        return service().get(url, query, head);
    }

    private static byte[] bytes(ResponseBody body) throws IOException {
        // A missing body or source reads as zero bytes rather than failing, so callers always get
        // an array.
        if (body == null || body.source() == null) {
            return new byte[0];
        }
        // try-with-resources closes the source stream even when a read throws; the body is copied
        // in 8 KB chunks until read returns -1.
        try (InputStream in = body.source()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Flattens the header list into a map; when a name repeats, the last value wins, so two
     * Set-Cookie headers a and b leave only b.
     */
    private static Map<String, Object> headers(List<Header> list) {
        Map<String, Object> map = new HashMap<>();
        if (list != null) {
            for (Header header : list) {
                map.put(header.getName(), header.getValue());
            }
        }
        return map;
    }

    /**
     * Turns a non-2xx response into an IOException carrying its code and message, e.g. "HTTP 404
     * Not Found"; only the synchronous methods use it.
     */
    private static <T> Response<T> checked(Response<T> response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        return response;
    }

    @Override
    public StarShipCarrier.CallFactoryType getCallFactoryType() {
        return factoryType;
    }

    /** The body's bytes of a GET; throws on a network error or a status other than 2xx. */
    @Override
    public Object execute(String url, Map params, Map headers) throws IOException {
        // Always a GET, because the body passed to call is null.
        return bytes(checked(call(url, params, headers, null).execute()).body());
    }

    @Override
    public ChannelResult executeWithBody(String url, Map params, Map headers, Request2.Body body) throws IOException {
        // Unlike execute, this keeps the response headers in the ChannelResult.
        Response<ResponseBody> response = checked(call(url, params, headers, body).execute());
        return new ChannelResult(headers(response.headers()), bytes(response.body()));
    }

    @Override
    public <T> T executeAs(String url, Map<String, Object> params, Map<String, Object> headers, Class<T> cls)
            throws IOException {
        // The bytes are decoded as UTF-8 before Gson parses them into cls; a parse error comes out
        // as Gson's runtime exception, not as an IOException.
        byte[] body = (byte[]) execute(url, params, headers);
        return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), cls);
    }

    @Override
    public <T> void enqueue(String url, Map<String, Object> params, Map<String, Object> headers, Callback<T> callback) {
        enqueueWithBody(url, params, headers, null, callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void enqueueWithBody(String url, Map<String, Object> params, Map<String, Object> headers,
            Request2.Body body, Callback<T> callback) {
        // The callback is fixed here, so a later setCallback doesn't affect calls already
        // enqueued.
        final Callback<T> target = callback != null ? callback : (Callback<T>) defaultCallback;
        call(url, params, headers, body).enqueue(new Callback2<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With no callback and no default, the response is dropped unread.
                if (target == null) {
                    return;
                }
                try {
                    // Any status, not only 2xx, reaches onResponse. The body is read fully first,
                    // and a read error goes to onFailure instead. The bytes are cast to T
                    // unchecked, so callers should take the body as byte[].
                    target.onResponse(response.code(), headers(response.headers()), (T) bytes(response.body()));
                } catch (IOException e) {
                    target.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (target != null) {
                    // A Throwable that is not an Exception, such as an Error, is wrapped in an
                    // IOException, since onFailure takes an Exception.
                    target.onFailure(t instanceof Exception ? (Exception) t : new IOException(t));
                }
            }
        });
    }

    /** The callback of calls enqueued without one. */
    @Override
    public void setCallback(Callback callback) {
        // Applies to later enqueue calls that pass a null callback.
        this.defaultCallback = callback;
    }
}
