/*
 * Runs the rest of the chain and returns its response unchanged. Afterwards it parses the request
 * URL into a JSON object of host, path and query. One shared instance is created lazily with
 * double-checked locking.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.net.Uri;

import com.sankuai.meituan.mapfoundation.starship.ChainImpl;
import com.sankuai.meituan.mapfoundation.starship.Interceptor2;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.RequestImpl;
import com.sankuai.meituan.mapfoundation.starship.Response2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimingInterceptor implements Interceptor2 {
    public static volatile TimingInterceptor instance;

    public static TimingInterceptor getInstance() {
        if (instance == null) {
            synchronized (TimingInterceptor.class) {
                if (instance == null) {
                    instance = new TimingInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();

        ChainImpl chainImpl = (ChainImpl) chain;
        Request2 request = chainImpl.getRequest();
        // The request must be a RequestImpl, because its URL is read through that cast after this
        // call returns.
        Response2 response = chainImpl.proceed(request);

        long end = System.currentTimeMillis();

        Uri uri = Uri.parse(((RequestImpl) request).getUrl());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("host", uri.getHost());
            jsonObject.put("path", uri.getPath());
            jsonObject.put("query", uri.getQuery());
        } catch (JSONException e) {
            // A failing put is rethrown unchecked, so it escapes intercept even though the
            // response already came back.
            throw new RuntimeException(e);
        }

        jsonObject.toString();

        return response;
    }
}
