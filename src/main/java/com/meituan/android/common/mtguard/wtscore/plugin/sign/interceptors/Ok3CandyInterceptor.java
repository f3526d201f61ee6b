/*
 * Signs requests on an OkHttp interceptor chain. The User-Agent, a content type taken from the
 * body's media type or else from the Content-Type header, and a copy of all headers go with the
 * URL to a SignHelper method chosen by the HTTP method. The body bytes go too, for POST and for
 * other bodies of known positive length. When signing yields a URI, it replaces the URL and each
 * entry in mt_headers overwrites the header of the same name; otherwise the request proceeds
 * unchanged.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.SignHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class Ok3CandyInterceptor implements Interceptor {

    private Context mContext;

    public Ok3CandyInterceptor() {}

    public Ok3CandyInterceptor(Context context) {
        mContext = context;
    }

    /**
     * Headers with a repeated name keep only their last value; for example, two Accept headers
     * leave the second one in the map.
     */
    private void initOriginalHeaders(Map<String, String> originHeaders, Request request) {
        int loopCount = request.headers().size();
        for (int i = 0; i < loopCount; i++) {
            originHeaders.put(request.headers().name(i), request.headers().value(i));
        }
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String contentType;
        String ua;
        Request request = chain.request();
        HashMap<String, String> mt_headers = new HashMap<String, String>();
        HashMap<String, String> ori_headers = new HashMap<String, String>();

        ua = request.header("User-Agent");

        contentType = "";
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                contentType = mediaType.toString();
            }
        }

        if (TextUtils.isEmpty(contentType)) {
            contentType = request.header("Content-Type");
        }

        URI orgUri = request.url().uri();
        URI encodeUri = null;

        initOriginalHeaders(ori_headers, request);

        // OkHttp requires a body for POST, so request.body() is read without a null check; the
        // bytes are then put back as a new body with the same media type.
        if (request.method().equalsIgnoreCase("post")) {
            final Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            final byte[] content = buffer.readByteArray();
            encodeUri = SignHelper.signPostRequest(mContext, orgUri, content, ua, contentType, mt_headers, ori_headers);

            RequestBody newBody = RequestBody.create(request.body().contentType(), content);
            request = request.newBuilder().post(newBody).build();
        } else if (request.method().equalsIgnoreCase("get")) {
            // get url
            encodeUri = SignHelper.signGetRequest(mContext, orgUri, ua, contentType, mt_headers, ori_headers);
        } else {
            // check if put or delete request has content or not
            byte[] body = null;
            RequestBody reqBody = request.body();
            // contentLength() is -1 when the length is unknown, so such a body is not read and
            // signing gets null.
            if (reqBody != null && reqBody.contentLength() > 0) {
                final Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                body = buffer.readByteArray();
            }
            encodeUri = SignHelper.signRequest(mContext, orgUri, body, ua, contentType, mt_headers, request.method(), ori_headers);
        }

        if (encodeUri == null) {
            return chain.proceed(request);
        }

        URL url;
        // Unlike NVCandyInterceptor, a bad signed URI is not caught: MalformedURLException leaves
        // intercept as an IOException, and URI.create may throw IllegalArgumentException.
        URI uri = URI.create(encodeUri.toASCIIString());
        url = uri.toURL();
        Request.Builder builder = request.newBuilder().url(url);

        for (Map.Entry<String, String> entry : mt_headers.entrySet()) {
            // Removing first makes the signed value replace any header of that name instead of
            // adding a second one.
            builder = builder.removeHeader(entry.getKey());
            builder = builder.addHeader(entry.getKey(), entry.getValue());
        }

        return chain.proceed(builder.build());
    }


}
