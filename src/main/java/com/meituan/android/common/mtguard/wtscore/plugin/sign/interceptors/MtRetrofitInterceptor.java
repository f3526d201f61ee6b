/*
 * Copies the request's headers into a map and buffers its body. It then picks the SignHelper call
 * by HTTP method, and either forwards the request as it is or rebuilds it with the signed URL. The
 * mtHeaders map is how SignHelper's results come back: SignHelper fills it, and the loop after
 * signing copies its entries onto the request.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.SignHelper;
import com.sankuai.meituan.retrofit2.ByteArrayRequestBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Retrofit counterpart of Ok3CandyInterceptor: signs each request through SignHelper, then sends
 * it to the signed URL with the signature headers. A null from SignHelper means no signing, so the
 * request goes out unchanged.
 */
public class MtRetrofitInterceptor implements Interceptor2 {

    /**
     * Null when the no-argument constructor is used; it is passed to SignHelper as it is.
     */
    private Context mContext;

    public MtRetrofitInterceptor() {
    }

    public MtRetrofitInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Left empty here; the sign call fills it with the headers to set on the outgoing request.
        HashMap<String, String> mtHeaders = new HashMap<>();
        HashMap<String, String> oriHeaders = new HashMap<>();
        if (request.headers() != null) {
            // When a header name repeats, only its last value survives.
            for (Header header : request.headers()) {
                oriHeaders.put(header.getName(), header.getValue());
            }
        }
        String ua = request.header("User-Agent");
        RequestBody body = request.body();
        // The body's own content type wins; the Content-Type header is used only when there is no
        // body or its type is empty.
        String contentType = body != null && !TextUtils.isEmpty(body.contentType()) ? body.contentType() : request.header("Content-Type");
        URI orgUri = URI.create(request.url());
        // Stays null when there is no body or its length is zero, and SignHelper then signs
        // without content.
        byte[] content = null;
        // Reading drains a one-shot body, so a body with the same bytes and type replaces it.
        if (body != null && body.contentLength() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(out);
            content = out.toByteArray();
            request = request.newBuilder().body(new ByteArrayRequestBody(body.contentType() == null ? null : MediaType2.parse(body.contentType()), content.length, content)).build();
        }
        URI encodeUri;
        // Method names are compared ignoring case. Any other method, such as PUT or DELETE, goes
        // to the generic signRequest along with its method name.
        if ("post".equalsIgnoreCase(request.method())) {
            encodeUri = SignHelper.signPostRequest(mContext, orgUri, content, ua, contentType, mtHeaders, oriHeaders);
        } else if ("get".equalsIgnoreCase(request.method())) {
            encodeUri = SignHelper.signGetRequest(mContext, orgUri, ua, contentType, mtHeaders, oriHeaders);
        } else {
            encodeUri = SignHelper.signRequest(mContext, orgUri, content, ua, contentType, mtHeaders, request.method(), oriHeaders);
        }
        if (encodeUri == null) {
            return chain.proceed(request);
        }
        // toASCIIString percent-encodes any non-ASCII characters of the signed URI, so the URL
        // string stays valid.
        Request.Builder builder = request.newBuilder().url(encodeUri.toASCIIString());
        for (Map.Entry<String, String> entry : mtHeaders.entrySet()) {
            // Removing first replaces rather than appends, so a request that already has a header
            // of that name ends up with only the signed value.
            builder.removeHeader(entry.getKey());
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
