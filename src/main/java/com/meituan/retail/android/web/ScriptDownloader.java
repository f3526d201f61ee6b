/*
 * Downloads one fixed JavaScript file synchronously with OkHttp and hands either its text or an
 * error message to a ScriptCallback. Because call.execute() blocks, downloadScript must run off
 * the Android main thread. Each return path reports through exactly one callback method.
 */
package com.meituan.retail.android.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ScriptDownloader {

    public static void downloadScript(ScriptCallback callback) {
        String url = "https://awp-assets.example/hfe/fep/09f997fe3d19499ba0eca0dded3c17aa.js";
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        com.alipay.sdk.m.c.g.i(builder);
        OkHttpClient httpClient = builder.build();
        final Request bannerCarouselRequest = new Request.Builder().get().url(url).build();
        Call call = httpClient.newCall(bannerCarouselRequest);
        Response r;
        try {
            // A transport failure, such as no connection or a timeout, passes the exception
            // message on; that message may be null.
            r = call.execute();
        } catch (IOException e) {
            callback.error(e.getMessage());
            return;
        }
        int code = r.code();
        // Only 2xx counts as success; e.g. a 304 or 404 ends as "error, code:304" or "error,
        // code:404".
        boolean success = code >= 200 && code < 300;
        if (!success) {
            callback.error("error, code:" + r.code());
            r.close();
            return;
        }

        ResponseBody body = r.body();
        if (body == null) {
            callback.error("response body null");
            return;
        }

        // try-with-resources closes the reader and the body stream whether reading succeeds or
        // throws.
        try (InputStream in = body.byteStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {

            StringBuilder sb = new StringBuilder();
            String line;
            // Every line, the last included, ends with "\n" in the result, so CRLF endings become
            // LF. An empty body gives "".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            String data = sb.toString();
            callback.success(data);
        } catch (IOException e) {
            callback.error(e.getMessage());
        }
    }

    /**
     * success receives the whole script text; error receives a message that may be null.
     */
    public interface ScriptCallback {
        void success(String script);
        void error(String err);
    }
}
