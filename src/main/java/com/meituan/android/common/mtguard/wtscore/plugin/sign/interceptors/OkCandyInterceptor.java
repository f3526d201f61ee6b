/*
 * Works as an OkHttp interceptor that gathers signing inputs from each request: the User-Agent
 * header, a content type taken from the body or the header, a copy of every header, and, depending
 * on the method, the body bytes. POST, GET and all other methods each go to their own SignHelper
 * call, and signedHeaders is passed in empty so SignHelper can fill it. The returned URI and those
 * headers are then applied to a rebuilt request before it is passed down the chain. For POST the
 * body is read out in full and replaced by a new body built from the same bytes, so the request
 * that proceeds still carries its payload.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.SignHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

/**
 * Signs each request through SignHelper. The URL is replaced by the URI it returns, and the
 * headers it fills are overwritten. When it returns null, the request goes out unchanged.
 */
public class OkCandyInterceptor implements Interceptor {
    /**
     * Null when the no-argument constructor is used; it is passed unchanged to SignHelper.
     */
    private Context mContext;

    public OkCandyInterceptor() {
    }

    public OkCandyInterceptor(Context context) {
        mContext = context;
    }

    /**
     * Repeated header names collapse to their last value; two Cookie headers leave only the second
     * one in the map.
     */
    private void initOriginalHeaders(Map<String, String> originalHeaders, Request request) {
        int length = request.headers().size();
        for (int i = 0; i < length; i++) {
            originalHeaders.put(request.headers().name(i), request.headers().value(i));
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 计算sig
        URI uri = null;
        Map<String, String> signedHeaders = new HashMap<String, String>();
        HashMap<String, String> originalHeaders = new HashMap<String, String>();
        String userAgent = request.header("User-Agent");
        String contentType = "";
        RequestBody body = request.body();
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                contentType = mediaType.toString();
            }
        }
        // 请求体没有 contentType 时取 header 中的值
        if (TextUtils.isEmpty(contentType)) {
            contentType = request.header("Content-Type");
        }
        initOriginalHeaders(originalHeaders, request);
        // The body is read without a null check, so POST requests here are expected to carry a
        // body.
        if (request.method().equalsIgnoreCase("post")) {
            Buffer requestBodyBuffer = new Buffer();
            request.body().writeTo(requestBodyBuffer);
            byte[] data = requestBodyBuffer.readByteArray();
            uri = SignHelper.signPostRequest(this.mContext, request.uri(), data, userAgent, contentType, signedHeaders, originalHeaders);
            // 请求体已被读出，用读到的字节重建
            RequestBody changeRequestBody = RequestBody.create(request.body().contentType(), data);
            request = request.newBuilder().post(changeRequestBody).build();
        } else if (request.method().equalsIgnoreCase("get")) {
            // GET requests are signed without body bytes.
            uri = SignHelper.signGetRequest(mContext, request.uri(), userAgent, contentType, signedHeaders, originalHeaders);
        } else {
            // Any other method passes body bytes only when contentLength() is positive; an empty
            // body or an unknown length (-1) passes null. Unlike POST, the body is not rebuilt
            // afterwards.
            byte[] data = null;
            RequestBody requestBodyBuffer = request.body();
            if (requestBodyBuffer != null && requestBodyBuffer.contentLength() > 0) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                data = buffer.readByteArray();
            }
            uri = SignHelper.signRequest(mContext, request.uri(), data, userAgent, contentType, signedHeaders, request.method(), originalHeaders);
        }

        // For POST, the request that goes on here is the one with the rebuilt body.
        if (uri == null) {
            return chain.proceed(request);
        }
        // toASCIIString percent-encodes non-ASCII characters before the conversion to a URL, so a
        // path segment "é" becomes "%C3%A9".
        Request.Builder requestBuilder = request.newBuilder()
                .url(URI.create(uri.toASCIIString()).toURL());
        for (Map.Entry<String, String> entry : signedHeaders.entrySet()) {
            // Removing the header before adding it leaves each signed header with exactly one
            // value, even if the request carried it several times.
            requestBuilder.removeHeader(entry.getKey());
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }
}
