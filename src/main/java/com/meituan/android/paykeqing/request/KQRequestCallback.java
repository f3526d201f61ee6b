/*
 * Builds and sends a JSON POST through the shared Retrofit service and turns the raw response into
 * calls on a ResponseCallback. RequestBuilder fills one KQRequestCallback instance, and execute
 * checks and joins baseUrl and path, then enqueues the call with that same instance as its
 * Retrofit callback. onResponse and onFailure decode the body or error and end with onComplete on
 * every path that does not throw. The caller's callback is held only weakly, so once it is
 * collected the results go to a no-op callback.
 */
package com.meituan.android.paykeqing.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrofit请求组件
 */


public final class KQRequestCallback implements Callback2<ResponseBody> {


    /**
     * RequestBuilder has no setter for this; when it is empty at execute time it is set to the
     * default host.
     */
    public String baseUrl;
    public String path;
    public Map<String, String> params;
    public HashMap headers;
    public WeakReference<ResponseCallback> callbackRef;
    public int requestCode = 703710;

    /**
     * Only a weak reference to the callback is kept, so the caller must hold its own strong
     * reference until onComplete, or the results are silently dropped.
     */
    public static RequestBuilder builder(ResponseCallback callback) {
        RequestBuilder builder = new RequestBuilder();
        builder.request.callbackRef = new WeakReference<>(callback);
        return builder;
    }

    /**
     * Never returns null: a cleared reference yields a new no-op instance on each call.
     */
    @NonNull
    public ResponseCallback getCallback() {
        ResponseCallback callback = callbackRef != null ? callbackRef.get() : null;
        return callback == null ? new NoopResponseCallback() : callback;
    }

    /**
     * A non-null errorBody replaces the throwable-based error, so the original cause is dropped.
     * If onError throws, it is called again with that exception, and a second throw propagates
     * out.
     */
    public void handleError(Response<ResponseBody> response, Throwable throwable) {
        ResponseCallback callback = getCallback();
        IllegalStateException error = new IllegalStateException(throwable);
        if (response != null && response.errorBody() != null) {
            error = new IllegalStateException("responseErrorBody:" + response.errorBody().string());
        }
        try {
            callback.onError(error);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        handleError(null, t);
        getCallback().onComplete();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Any non-successful status goes to handleError, which puts the error body text into the
        // message.
        if (response.isSuccessful()) {
            final ResponseCallback callback = getCallback();
            if (response.body() == null) {
                if (response.errorBody() != null) {
                    callback.onError(new IllegalStateException("responseErrorBody: " + response.errorBody().string()));
                } else {
                    callback.onError(new IllegalStateException("responseBody is null"));
                }
            } else {
                String json = response.body().string();
                Object serializedResponse = null;
                if (!TextUtils.isEmpty(json)) {
                    // The target type is whatever b_2.G returns for the callback; a null type
                    // leaves serializedResponse null and ends in the serializedResponse is null
                    // error.
                    final Type type = com.alipay.sdk.m.b0.b_2.G(callback);
                    if (type != null) {
                        if (type == String.class) {
                            serializedResponse = json;
                        } else {
                            final Gson gson = JsonSerializer2.getGson();
                            try {
                                // A parse failure is swallowed here and surfaces below as the
                                // serializedResponse is null error, as does an empty body.
                                serializedResponse = gson.fromJson(json, type);

                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                }
                // The try also covers onSuccess itself; an exception it throws after delivery
                // is not reported through onError.
                boolean successDelivered = false;
                try {
                    if (serializedResponse != null) {
                        List<Header> headers = response.headers();
                        ResponseExtras extras = new ResponseExtras();
                        if (!CollectionUtils.isEmpty(headers)) {
                            for (Header header : headers) {
                                // The name match ignores case. If several Date headers exist,
                                // the last one sets serverDate.
                                if ("Date".equalsIgnoreCase(header.getName())) {
                                    // serverDate holds whatever HttpDateParser.parseMillis returns
                                    // for the header value.
                                    extras.setServerDate(com.alipay.sdk.m.c.HttpDateParser.parseMillis(header.getValue()));
                                }
                            }
                        }
                        successDelivered = true;
                        callback.onSuccess(serializedResponse, extras);

                    } else {
                        callback.onError(new IllegalStateException("serializedResponse is null"));
                    }

                } catch (Exception e) {
                    // Reaching here before the flag is set means header handling threw, which is
                    // reported once as parse error.
                    if (!successDelivered) {
                        callback.onError(new IllegalStateException("parse error"));
                    }
                }
            }

        } else {
            handleError(response, null);
        }
        // Reached after every branch above unless onError itself threw; getCallback is read again,
        // so a callback collected in the meantime misses its onComplete.
        getCallback().onComplete();
    }


    /**
     * Returned when the weak reference is empty, so the delivery code never needs a null check.
     */
    public static final class NoopResponseCallback implements ResponseCallback {
        @Override
        public void onSuccess(Object data, ResponseExtras extras) {
            // no-op
        }

        @Override
        public void onComplete() {
            // no-op
        }

        @Override
        public void onError(Exception e) {
            // no-op
        }
    }

    /**
     * 外部调用 RequestBuilder
     *
     **/
    public static final class RequestBuilder {

        /**
         * Every setter mutates this one instance and execute returns it, so calling execute twice
         * on a builder enqueues the same callback object twice.
         */
        public KQRequestCallback request;

        public RequestBuilder() {
            request = new KQRequestCallback();
        }

        public RequestBuilder setRequestCode(int requestCode) {
            this.request.requestCode = requestCode;
            return this;
        }

        public RequestBuilder setPath(String path) {
            this.request.path = path;
            return this;
        }

        public RequestBuilder setHeaders(HashMap headers) {
            this.request.headers = headers;
            return this;
        }

        /**
         * A null map is ignored; entries merge into earlier ones, and later values overwrite
         * earlier ones on equal keys.
         */
        public RequestBuilder addParams(Map<String, String> params) {
            if (params == null) {
                return this;
            }
            if (this.request.params == null) {
                this.request.params = new HashMap<>();
            }
            this.request.params.putAll(params);
            return this;
        }

        public KQRequestCallback execute() {
            KQRequestCallback request = this.request;
            String url = null;
            // baseUrl 为空或以 http 开头，且 path 为空或以 / 开头时才发起请求
            boolean pathCheck = TextUtils.isEmpty(request.baseUrl) ||
                    request.baseUrl.startsWith("http") || request.baseUrl.startsWith("https");

            pathCheck = pathCheck && (TextUtils.isEmpty(request.path) || request.path.startsWith("/"));
            if (pathCheck) {
                if (TextUtils.isEmpty(request.baseUrl)) {
                    request.baseUrl = "https://api.example";
                }
                // A null path leaves the URL as the base alone.
                url = request.baseUrl + (request.path == null ? "" : request.path);
            }
            if (url != null) {
                if (request.headers == null) {
                    request.headers = new HashMap<>();
                }
                // A new service proxy is created on each execute from the single shared Retrofit
                // instance.
                KQRequestService service = KQRetrofitHolder.InstanceHolder.INSTANCE.retrofit.create(KQRequestService.class);
                // params is still null here if addParams was never called with a non-null map.
                Call<ResponseBody> call = service.postJson(url, this.request.params, this.request.headers, null);
                call.enqueue(this.request);
            }
            return this.request;
        }
    }


}
