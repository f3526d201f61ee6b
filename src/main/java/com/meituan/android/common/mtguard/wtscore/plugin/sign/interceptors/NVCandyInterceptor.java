/*
 * Signs outgoing requests on an RxInterceptor chain before they proceed, and watches responses for
 * a verification prompt. The body of a POST, or of another non-GET method with a positive
 * Content-Length, is read into memory and put back as a byte stream. That body goes with the URL,
 * User-Agent, Content-Type and original headers to a SignHelper method chosen by the HTTP method.
 * The signed URI replaces the URL and the entries in mt_headers are added as headers. When the
 * verification class is ready and a context and version are known, two extra headers are sent and
 * the response is mapped so the prompt opens if the server asks for it.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.MTGuardPaths;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.SignHelper;
import com.sankuai.meituan.retrofit2.HttpUrl;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

import rx.Observable;
import rx.functions.Func1;

public class NVCandyInterceptor implements RxInterceptor {
    /**
     * Set by the constructor or, when null, filled from MTGuardPaths.sContext at the first request
     * that reaches the verification step; the filled value stays for later requests.
     */
    private Context mContext;

    public NVCandyInterceptor() {}

    public NVCandyInterceptor(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        HashMap<String, String> mt_headers = new HashMap<String, String>();
        // May be null; both header reads below and the Content-Length lookup in the other-method
        // branch check for that.
        HashMap<String, String> ori_headers = request.headers();

        String ua = null;
        String contentType = null;
        if (ori_headers != null) {
            ua = request.headers().get("User-Agent");
            contentType = request.headers().get("Content-Type");
        }

        URI orgUri = HttpUrl.parse(request.url()).uri();
        URI encodeUri = null;

        // Method names are compared ignoring case, so "POST" and "post" both take the body-reading
        // branch.
        if (request.method().equalsIgnoreCase("post")) {
            // reading consumes the input stream, so the body is put back into the request
            byte[] body = null;
            Buffer buffer = null;
            try {
                buffer = new Buffer();
                buffer.readFrom(request.input());
                body = buffer.readByteArray();

                request = request.newBuilder()
                        .input(new ByteArrayInputStream(body))
                        .build();

                // Any exception in reading or signing is swallowed, which leaves encodeUri null so
                // the request proceeds unsigned below.
                encodeUri = SignHelper.signPostRequest(mContext, orgUri, body, ua, contentType, mt_headers, ori_headers);
            } catch (Exception e) {
            } finally {
                try {
                    buffer.close();
                } catch (Throwable ignore) {
                }
            }
        } else if (request.method().equalsIgnoreCase("get")) {
            encodeUri = SignHelper.signGetRequest(mContext, orgUri, ua, contentType, mt_headers, ori_headers);
        } else {
            // check if put or delete request has content or not
            byte[] body = null;
            // A missing, empty or non-numeric Content-Length counts as no body, so body stays
            // null; for example "12" is read, while "0" or "abc" is not.
            String strContentLen = ori_headers != null ? ori_headers.get("Content-Length") : null;
            boolean reqNotEmpty = false;
            if(!TextUtils.isEmpty(strContentLen)) {
                try {
                    reqNotEmpty = Long.parseLong(strContentLen) > 0;
                } catch (NumberFormatException e) {
                }
            }
            if (reqNotEmpty) {
                Buffer buffer = null;
                try {
                    buffer = new Buffer();
                    buffer.readFrom(request.input());
                    body = buffer.readByteArray();
                    request = request.newBuilder()
                            .input(new ByteArrayInputStream(body))
                            .build();
                } catch (Exception ignore) {
                } finally {
                    try {
                        buffer.close();
                    } catch (Throwable ignored) {
                    }
                }
            }

            encodeUri = SignHelper.signRequest(mContext, orgUri, body, ua, contentType, mt_headers, request.method(), ori_headers);
        }

        // On the unsigned path the request goes on as it is, apart from a body that was already
        // put back as a byte stream.
        if (encodeUri == null) {
            return chain.proceed(request);
        }

        Request.Builder builder = null;

        try {
            // If the signed URI names a protocol that URL does not know, toURL throws
            // MalformedURLException, and the original URL is kept without any signing headers.
            URI uri = URI.create(encodeUri.toASCIIString());
            URL url = uri.toURL();
            builder = request.newBuilder().url(url.toString());
        } catch (MalformedURLException e) {
            // continue with the original request
        }

        if (builder == null) {
            return chain.proceed(request);
        }

        // Unlike Ok3CandyInterceptor, existing headers of the same name are not removed first.
        for (Map.Entry<String, String> entry : mt_headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // If any of the following checks fails, the signed request is sent without the two
        // verification headers and the response is not mapped.
        if (!IOUtils.getYodaReady("com.meituan.android.yoda.YodaConfirm")) {
            return chain.proceed(builder.build());
        }

        if (mContext == null) {
            mContext = MTGuardPaths.sContext;
            if (mContext == null) {
                return chain.proceed(builder.build());
            }
        }

        final String yodaVersion = IOUtils.getYodaVersion("com.meituan.android.yoda.YodaConfirm");
        if (TextUtils.isEmpty(yodaVersion)) {
            return chain.proceed(builder.build());
        }
        builder.addHeader("yodaReady", "native");
        builder.addHeader("yodaVersion", yodaVersion);

        Observable<Response> originalObservable = chain.proceed(builder.build());
        // The response is always passed on unchanged; the mapping only decides whether to open the
        // prompt as a side effect.
        Observable<Response> responseObservable = originalObservable.map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                if (response == null) {
                    return response;
                }
                HashMap<String, String> responseHeaders = response.headers();
                if (responseHeaders == null) {
                    return response;
                }
                if (!responseHeaders.containsKey("sec-yoda-check")) {
                    return response;
                }
                String yodaCheck = responseHeaders.get("sec-yoda-check");
                // The prompt opens only when sec-yoda-check is exactly "true", Content-Type
                // contains application/json and the body is non-empty.
                if (!TextUtils.isEmpty(yodaCheck) && yodaCheck.equals("true")) {
                    if (!responseHeaders.containsKey("Content-Type")) {
                        return response;
                    }

                    String contentType = responseHeaders.get("Content-Type");
                    if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json")) {
                    } else {
                        return response;
                    }
                } else {
                    return response;
                }

                byte[] result = response.result();
                if (result != null && result.length > 0) {
                    // The body is decoded with the platform default charset before it is passed
                    // on.
                    IOUtils.openYoda(mContext, new String(result), "com.meituan.android.yoda.YodaConfirm", "com.meituan.android.yoda.YodaResponseListener");
                }
                return response;
            }
        });

        return responseObservable;
    }
}
