/*
 * Intercepts map service requests. It sets three fixed headers, lets the chain run the request,
 * then estimates upload and download bytes, wraps gzip bodies for decompression and reads the
 * whole body as JSON. A JSON "status" of 200 yields a response whose body is the buffered text;
 * any other status throws BusinessException, and a body that is not valid JSON is still returned
 * as text. The chain, request, header map and response must be ChainImpl, RequestImpl, HashMap and
 * ResponseImpl, since the code casts to them.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.net.Uri;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.ChainImpl;
import com.sankuai.meituan.mapfoundation.starship.Interceptor2;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.RequestBodyImpl;
import com.sankuai.meituan.mapfoundation.starship.RequestImpl;
import com.sankuai.meituan.mapfoundation.starship.Response2;
import com.sankuai.meituan.mapfoundation.starship.ResponseImpl;
import com.sankuai.meituan.mapsdk.provider.ServiceUrls;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportInterceptor implements Interceptor2 {
    public static ReportInterceptor instance;

    public ReportInterceptor() {
    }

    /**
     * Lazily creates one shared instance; the second null check under the class lock keeps two
     * threads that both saw null from each creating one.
     */
    public static ReportInterceptor getInstance() {
        if (instance == null) {
            synchronized (ReportInterceptor.class) {
                if (instance == null) {
                    instance = new ReportInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        ChainImpl realChain = (ChainImpl) chain;
        RequestImpl request = (RequestImpl) realChain.request();
        // Headers are edited in place, so the request's header map must be a mutable HashMap; any
        // other map type fails the cast.
        HashMap<String, String> headers = (HashMap<String, String>) request.headers();
        Objects.requireNonNull(ServiceUrls.getInstance());
        headers.put("region", "");
        Objects.requireNonNull(ServiceUrls.getInstance());
        headers.put("cityId", "");
        Objects.requireNonNull(ServiceUrls.getInstance());
        headers.put("appId", "");
        // The headers above are added before proceeding so the outgoing request carries them.
        Response2 response = realChain.proceed(request);

        Uri uri = Uri.parse(request.url());
        String path = uri.getPath();
        // For a path such as "/v1/search", api becomes "search"; every "/v1/" in the path is
        // removed, not only a leading one.
        String api = path.replace("/v1/", "");
        String key = uri.getQueryParameter("key");

        //流量监控
        long uploadFlow = countBytes(request.params()) + request.url().getBytes(StandardCharsets.UTF_8).length;
        Request2.Body requestBody = request.body();
        if (requestBody != null) {
            long length = ((RequestBodyImpl) requestBody).contentLength();
            uploadFlow += length != -1 ? length : 0;
        }
        ResponseImpl responseImpl = (ResponseImpl) response;
        long downBytes = countBytes(responseImpl.headers());
        Response2.Body body = responseImpl.body();
        long downBytes1 = 0;
        if (body != null) {
            downBytes1 = body.contentLength();
        }
        // Download estimate is header key and value bytes plus the body's declared length, again
        // with -1 counted as 0, so a body of unknown length adds nothing.
        long downloadFlow = downBytes + (downBytes1 != -1 ? downBytes1 : 0);
        int statusCode = responseImpl.code();
        Map<String, String> monitorTags = new ArrayMap<>();
        monitorTags.put("status", String.valueOf(statusCode));
        monitorTags.put("api", api);
        Map<String, Float> monitorPV = new ArrayMap<>();
        monitorPV.put("MMapAndroidUploadFlow", (float) uploadFlow);
        monitorPV.put("MMapAndroidDownloadFlow", (float) downloadFlow);
        Map<String, String> tags = new ArrayMap<>();
        tags.put("search_sdk_api", api);
        tags.put("search_sdk_key", key);
        // The header is removed so the response no longer claims gzip once GzipResponseBody
        // decompresses its body.
        if ("gzip".equals(response.headers().get("Content-Encoding"))) {
            response.headers().remove("Content-Encoding");
            response = new ReplacedBodyResponse(response, new GzipResponseBody(response.body()));
        }
        String json = null;
        try {
            //数据处理
            //to ensure we can consume the body only ONCE
            Charset charset = StandardCharsets.UTF_8;
            // The charset parameter of the content type wins when present, e.g. "application/json;
            // charset=GBK" decodes as GBK; otherwise UTF-8 is used.
            String mime = response.body().contentType();
            if (mime != null) {
                MediaType parse = MediaType.parse(mime);
                if (parse != null && parse.charset() != null) {
                    charset = parse.charset();
                }
            }
            // The body stream is drained into memory once, so later readers get the text through a
            // new StringResponseBody rather than the consumed stream.
            Buffer buffer = new Buffer().readFrom(response.body().source());
            json = buffer.clone().readString(charset);
            JSONObject responseJson = new JSONObject(json);
            // A missing status defaults to -1, which takes the BusinessException branch.
            int status = responseJson.optInt("status", -1);
            String msg = responseJson.optString("msg", "");
            reportStatus(api, key, status);
            if (status == 200) {
                ResponseImpl response1 = new ResponseImpl(response);
                response1.body = new StringResponseBody(json, response);
                response = response1;
            } else {
                throw new BusinessException(status, msg);
            }
        } catch (JSONException e) {
            reportStatus(api, key, 1810);
            e.printStackTrace();
            // Only the JSONObject constructor throws here, so json already holds the text, which
            // is returned as a string body after status 1810 is passed to reportStatus.
            ResponseImpl response1 = new ResponseImpl(response);
            response1.body = new StringResponseBody(json, response);
            response = response1;
        }
        return response;
    }

    /**
     * Counts UTF-8 bytes of all keys and values joined with no separators: {"key":"abc"} gives
     * "keyabc", 6 bytes; a null value adds "null"; a null or empty map gives 0.
     */
    public final int countBytes(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : headers.keySet()) {
            sb.append(pair).append(headers.get(pair));
        }
        byte[] length = sb.toString().getBytes(StandardCharsets.UTF_8);
        return length.length;
    }

    public final void reportStatus(String api, String key, int status) {
        Map<String, String> monitorTags = new ArrayMap<>();
        monitorTags.put("status", String.valueOf(status));
        monitorTags.put("api", api);
        monitorTags.put("key", key);
        Map<String, Float> monitorPV = new ArrayMap<>();
        monitorPV.put("MMapAndroidBizStatusCode", (float) status);
    }

    @Override
    public String toString() {
        return "MapSearch-ReportInterceptor";
    }
}
