/*
 * Sends GET requests through Retrofit over an OkHttp client that logs each request URL, and hands
 * the status code, headers and raw body bytes to an HttpResponse callback. get splits the Uri into
 * a host part and a path part, and rebuilds Retrofit whenever the host changes. Each in-flight
 * call is kept in pendingCalls under its callback, so cancel can find it. The entry is removed
 * once a response or failure has been delivered.
 */
package com.meituan.mtmap.mtsdk.api.module.http;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.metrics.traffic.reflection.TrafficReflectionHelper;
import com.meituan.mtmap.mtsdk.api.provider.HttpResponse;
import com.meituan.mtmap.mtsdk.api.provider.HttpUtilProvider;
import com.meituan.mtmap.mtsdk.core.utils.Analytics;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RenderHttpManager implements HttpUtilProvider {
    /**
     * Host used for the first Retrofit build; get replaces it as soon as a request names another
     * host.
     */
    private static final String BASE_URL = "https://api-map.mapvendor.example";
    private Retrofit retrofit;
    private RenderService renderService;
    /**
     * Host that retrofit and renderService were last built for, compared against each request's
     * host in get.
     */
    private String baseUrl = BASE_URL;

    /**
     * Maps each callback to its latest call, guarded by synchronizing on the map itself, since
     * completions can arrive on other threads.
     */
    private final Map<HttpResponse, Call> pendingCalls = new HashMap<>();

    public RenderHttpManager() {
        initRetrofit(baseUrl);
    }

    /**
     * Builds retrofit and renderService together, so the service always targets the stored
     * baseUrl.
     */
    private void initRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(createCallFactory())
                .build();
        renderService = retrofit.create(RenderService.class);
    }

    private RawCall.Factory createCallFactory() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The builder is instrumented before the interceptor is added and before build(), so the
        // built client carries both.
        TrafficReflectionHelper.instrument(builder);
        return OkHttpCallFactory.create(builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Analytics.logDebug(request.url().toString());
                return chain.proceed(request);
            }
        }).build());
    }

    @Override
    public void get(Uri url, Map<String, Object> queryMap, Map<String, Object> headers, HttpResponse callback) {
        String url_head = url.getScheme() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "");
        // The remainder keeps the path and the query, e.g. "/tiles/1?x=2", and is resolved against
        // the host part held by Retrofit.
        String url_path = url.toString().replaceFirst(url_head, "");

        // Requests alternating between two hosts rebuild the client and service on every switch.
        if (!TextUtils.equals(url_head, baseUrl)) {
            initRetrofit(url_head);
        }

        Call<ResponseBody> call = renderService.get(url_path, queryMap, headers);

        // When no call is produced, nothing is registered and the callback is never invoked.
        if (call != null) {
            synchronized (pendingCalls) {
                // Registered before enqueueing, so a fast completion cannot remove the entry
                // before it exists. Reusing a callback overwrites its earlier call, and cancel
                // then reaches only the newest one.
                pendingCalls.put(callback, call);
            }
            enqueueCall(call, callback);
        }
    }

    @Override
    public void post(Uri url, Map<String, Object> formMap, Map<String, Object> headers, HttpResponse callback) {
    }
    private void enqueueCall(Call<ResponseBody> call, final HttpResponse callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, com.sankuai.meituan.retrofit2.Response<ResponseBody> response) {
                // If a header name repeats, head keeps only its last value.
                List<Header> headers = response.headers();
                Map<String, Object> head = new HashMap<>();
                StringBuilder result = new StringBuilder();
                for (Header header : headers) {
                    result.append(String.format("%s: %s\n", header.getName(), header.getValue()));
                    head.put(header.getName(), header.getValue());
                }
                byte[] body = null;
                InputStream inputStream = null;
                boolean failed = false;
                try {
                    // A missing body leaves body null, and the callback still gets the code and
                    // headers.
                    if (response.body()!=null) {
                        inputStream = response.body().source();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies the source in 1024-byte chunks until read returns -1.
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        body = outputStream.toByteArray();
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read error goes to onFailure, and failed suppresses onResponse, so the
                    // callback receives only one of the two.
                    callback.onFailure(e);
                    failed = true;
                } finally {
                    // Closes the source on both paths; errors on close are ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (!failed) {
                    callback.onResponse(response.code(), head, body);
                }
                // Removal happens after the callback has been notified, on success and failure
                // alike.
                synchronized (pendingCalls) {
                    pendingCalls.remove(callback);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Wraps the Throwable in an Exception, the same type the read-error path passes.
                callback.onFailure(new Exception(t));
                synchronized (pendingCalls) {
                    pendingCalls.remove(callback);
                }
            }
        });
    }

    @Override
    public void cancel(HttpResponse callback) {
        // An unknown callback does nothing. The entry stays in the map until the call's own
        // completion removes it.
        synchronized (pendingCalls) {
            if (pendingCalls.containsKey(callback)) {
                Call call = pendingCalls.get(callback);
                if (call!=null) {
                    call.cancel();
                }
            }
        }
    }
}
