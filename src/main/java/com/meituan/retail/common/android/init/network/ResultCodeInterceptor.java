/*
 * Sits in the NV rx interceptor chain. It gives a request a JSON Content-Type when it has none and
 * stamps each successful response with a business code read from its JSON body. intercept adds the
 * header, proceeds down the chain and maps each response through resolveCode, which delegates to
 * applyResultCode. getResultCode reads the body, unzips it when isGzipped says so, decodes it with
 * the charset from getCharset, and then parses the code and data fields. Empty bodies, I/O errors
 * and JSON errors become fixed local codes rather than exceptions.
 */
package com.meituan.retail.common.android.init.network;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public final class ResultCodeInterceptor implements RxInterceptor {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final Observable<Response> intercept(final RxInterceptor.Chain chain) {
        Object[] objArr = {chain};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5014126)) {
            return (Observable) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5014126);
        }
        Request request = chain.request();

        Map headers = request.headers();
        // The check ignores case, so an existing header in any casing is kept. A request whose
        // headers map is null also gets the JSON type.
        if (!hasHeader(headers, "Content-Type")) {
            request.addHeaders("Content-Type", "application/json; charset=UTF-8");
        }

        // The code is applied to each response on its way back up, after later interceptors and
        // the network have run.
        return chain.proceed(request)
                .map(new Func1<Response, Response>() {
                    @Override
                    public Response call(Response response) {
                        // The Response is rebuilt rather than changed in place, so the mapped
                        // value can be a new object.
                        return resolveCode(response);
                    }
                });
    }

    public final Response resolveCode(Response response) {
        Object[] objArr = {response};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3800422)) {
            return (Response) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3800422);
        }
        return applyResultCode(response);
    }

    // Only successful HTTP responses get a business code derived from their body.
    private Response applyResultCode(Response response) {
        Object[] objArr = {response};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16199793)) {
            return (Response) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16199793);
        }
        // Both isSuccess and a 2xx status are required. For example, a 304 or a 500 passes through
        // with no business code set.
        if (response.isSuccess() && response.statusCode() >= 200 && response.statusCode() < 300) {
            final int resultCode = getResultCode(response);
            Response.Builder builder = response.newBuilder();
            builder.setBusinessCode(resultCode);
            response = builder.build();
        }
        return response;
    }

    // Server code + 2000 on failure, 0 on success with a data object, otherwise a local error code.
    private int getResultCode(Response response) {
        Object[] objArr = {response};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14353217)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14353217)).intValue();
        }
        int resultCode;
        try {
            byte[] bytes = response.result();
            if (bytes == null || bytes.length == 0) {
                // An absent or zero-length body gives 9000 without any parsing.
                resultCode = 9000;
            } else {
                if (isGzipped(response)) {
                    // The original result bytes are unzipped; a corrupt gzip stream throws
                    // IOException, which yields 8999.
                    bytes = gunzip(response.result());
                }
                String charset = getCharset(response);
                // An unknown charset name makes this constructor throw
                // UnsupportedEncodingException, which is an IOException, so that case also ends as
                // 8999.
                String s = new String(bytes, charset);
                JSONObject jsonObject = new JSONObject(s);
                // A missing or non-numeric code field, or a body that is not a JSON object, throws
                // JSONException and gives 9001.
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    // For example, a server code of 1 is returned as 2001, and -1 as 1999.
                    return code + 2000;
                }
                // With code 0, data must be present and be a JSON object. {"code":0,"data":{}}
                // gives 0, while a data array, a JSON null or no data field gives 9999.
                if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                    resultCode = code;
                } else {
                    resultCode = 9999;
                }
            }
        } catch (IOException e) {
            resultCode = 8999;
        } catch (JSONException e) {
            resultCode = 9001;
        }
        return resultCode;
    }

    public final byte[] gunzip(byte[] bytes) throws IOException {
        Object[] objArr = {bytes};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1712570)) {
            return (byte[]) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1712570);
        }
        // Null and empty input are returned unchanged.
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        // Try-with-resources closes both streams whether decoding finishes or throws.
        try (
                InputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buff = new byte[1024];
            int len;
            // Copies up to 1024 bytes at a time until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, len);
            }
            return outputStream.toByteArray();
        }
    }

    public final boolean isGzipped(Response response) {
        Object[] objArr = {response};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9676846)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9676846)).booleanValue();
        }
        String contentEncoding = response.headers().get("Content-Encoding");
        if (TextUtils.isEmpty(contentEncoding)) {
            return false;
        }
        // The match ignores case and only looks for a substring, so values like GZIP or x-gzip
        // also count.
        if (contentEncoding.toLowerCase().contains("gzip")) {
            return true;
        }
        return false;
    }

    public final String getCharset(Response response) {
        Object[] objArr = {response};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9416969)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9416969);
        }
        String contentType = response.headers().get("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            // With no Content-Type header, the body is decoded as UTF-8.
            return "UTF-8";
        }
        contentType = contentType.toLowerCase();
        // Example: "application/json; charset=UTF-8" is lowercased, "charset=" is found at index
        // 18, and the text from index 26 gives "utf-8".
        int i = contentType.indexOf("charset=");
        String charset = "UTF-8";
        if (i > 0) {
            charset = contentType.substring(i + 8);
        }
        int j = charset.indexOf(";");
        // Cuts everything from the next semicolon, so "gbk; foo=bar" becomes "gbk". The default
        // "UTF-8" has no semicolon and is kept as is.
        if (j > 0) {
            charset = charset.substring(0, j);
        }
        return charset;
    }

    private boolean hasHeader(Map<String, Object> map, String key) {
        Object[] objArr = {map, key};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15686046)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15686046)).booleanValue();
        }
        // A null map counts as having no headers.
        if (map == null) {
            return false;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Keys are compared ignoring case, so Content-Type and content-type both match.
            if (entry.getKey().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
}
