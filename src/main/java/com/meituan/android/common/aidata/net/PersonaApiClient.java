/*
 * Sends a RequestSpec's JSON body as a signed POST to a fixed query endpoint through a retrofit2
 * service. postQuery builds the spec only to check it and read its headers. It then requests
 * signature headers computed over the exact body bytes, merges in the spec's non-empty headers and
 * a fixed User-Agent, and enqueues the call with a PersonaResponseHandler.
 */
package com.meituan.android.common.aidata.net;

import android.text.TextUtils;

import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public final class PersonaApiClient {
    public static final class InstanceHolder {
        public static final PersonaApiClient instance = new PersonaApiClient();
    }

    public PersonaApiRetrofitService api;

    public PersonaApiClient() {
        api = new Retrofit.Builder().baseUrl("https://query-gateway.example/").callFactory("defaultokhttp").build().create(PersonaApiRetrofitService.class);
    }

    public static PersonaApiClient getInstance() {
        return InstanceHolder.instance;
    }

    public final Call<ResponseBody> postQuery(RequestSpec reqSpec, ResponseCallback handler) {
        if (reqSpec == null) return null;
        final Request request = reqSpec.build();
        if (request == null) return null;

        // The same User-Agent string goes into the signature input and into the sent header, so
        // the two stay consistent.
        final String customUserAgent = "okhttp/3.12.12";
        // getBody creates an empty body when none exists, so a spec without a body is signed over
        // the bytes of {}.
        Map<String, String> signHeader = MTGuard.requestSignatureForBabelV4(
                "POST",
                "https://query-gateway.example/api/query/single",
                customUserAgent, "UTF-8", "application/json;charset=UTF-8",
                reqSpec.getBody().toJsonString().getBytes());
        // A null signature result falls back to an empty map, so the request is still sent, but
        // without signature headers.
        if (signHeader == null) {
            signHeader = new HashMap<>();
        }

        final Headers requestHeaders = request.headers();
        for (final String name : requestHeaders.names()) {
            final String value = requestHeaders.get(name);
            if (value != null && !TextUtils.isEmpty(value)) {
                // A spec header replaces any signature header of the same name. User-Agent is then
                // forced to the value used for signing.
                signHeader.put(name, value);
            }
        }
        signHeader.put("User-Agent", customUserAgent);
        // If the body was dirty, build() above has already cleared its flag; toRetrofitBody clears
        // it again.
        final Call<ResponseBody> call = api.postData("https://query-gateway.example/api/query/single", reqSpec.getBody().toRetrofitBody(), signHeader);
        if (call != null) call.enqueue(new PersonaResponseHandler(this, handler));
        return call;
    }
}
