/*
 * Declares two retrofit calls, a GET and a form POST, each with a caller-given URL and headers,
 * plus a Builder that gathers one request's settings and sends it. Builder.request picks the
 * retrofit instance by the shark switch, uses GET only when the method is exactly METHOD_GET, and
 * enqueues the call. The callback gets onRequestSucc with the body text, or onRequestFail with a
 * RecceRequestException holding the HTTP code, or -1 when no response came back. Both outcomes
 * carry the builder's tag.
 */
package com.meituan.android.recce.common.bridge.request;

import com.meituan.android.recce.common.bridge.request.exception.RecceRequestException;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge's free-form request on the common-request retrofit: a GET with its params in the
 * query, or a form POST. The answer (the body as text) goes to the callback with the request's tag.
 */
public interface CommonRequestRetrofitService {
    /** The bridge's method codes, in Android's usual order (Volley's): 0 GET, 1 POST. */
    int METHOD_GET = 0;
    int METHOD_POST = 1;

    /**
     * For a GET, the form values go into the query string, because request passes formBody as the
     * query map.
     */
    @GET
    Call<String> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> query);

    /**
     * The fields are sent url-encoded as the request body.
     */
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    static Builder newRequest(RecceRequestCallback<String> callback) {
        return new Builder(callback);
    }

    final class Builder {
        private final RecceRequestCallback<String> callback;
        /**
         * Defaults to 0 when no tag is set. It comes back in every callback, so a caller can match
         * each answer to its request.
         */
        private int tag;
        /**
         * Shark stays on unless it is turned off; request passes the flag to
         * CommonRequestRetrofit.get to pick the retrofit instance.
         */
        private boolean enableShark = true;
        private String url;
        private final Map<String, String> headers = new HashMap<>();
        /**
         * Boxed, so "no method given" (null) can be told apart from METHOD_GET (0).
         */
        private Integer httpMethod;
        private final Map<String, String> formBody = new HashMap<>();

        Builder(RecceRequestCallback<String> callback) {
            this.callback = callback;
        }

        public Builder tag(int tag) {
            this.tag = tag;
            return this;
        }

        public Builder enableShark(boolean enableShark) {
            this.enableShark = enableShark;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                // Header maps merge, and a key given again overwrites the earlier value.
                this.headers.putAll(headers);
            }
            return this;
        }

        /** Null (no method given) sends a POST, since the call carries a form body. */
        public Builder httpMethod(Integer httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder formBody(Map<String, Object> params) {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns each value into text: 3 becomes "3" and a null value
                    // becomes "null".
                    formBody.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return this;
        }

        /** The time limit in ms, sent in the header that names it. */
        public Builder limitTime(long limitTime) {
            // This writes into the same map as headers. If headers is called after limitTime with
            // the same key, that value replaces this one; if limitTime comes later, it wins.
            headers.put(RequestConstants.Request.NEO_HEADER_SHARK_LIMIT_TIME, String.valueOf(limitTime));
            return this;
        }

        public void request() {
            CommonRequestRetrofitService service =
                    CommonRequestRetrofit.get(enableShark).create(CommonRequestRetrofitService.class);
            // Example: httpMethod 0 sends a GET with formBody as the query. A value of 1, null or
            // any other number sends a POST with formBody as the form. The null check comes first,
            // so unboxing never sees null.
            Call<String> call = httpMethod != null && httpMethod == METHOD_GET
                    ? service.get(url, headers, formBody)
                    : service.post(url, headers, formBody);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // With no callback, the answer is dropped.
                    if (callback == null) {
                        return;
                    }
                    // isSuccessful covers codes 200 to 299. Any other status, such as 404, goes to
                    // onRequestFail with that code and the status message.
                    if (response.isSuccessful()) {
                        callback.onRequestSucc(tag, response.body());
                    } else {
                        callback.onRequestFail(tag, new RecceRequestException(response.code(), response.message(), null));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onRequestFail(tag, new RecceRequestException(-1, t.getMessage(), null));
                    }
                }
            });
        }
    }
}
