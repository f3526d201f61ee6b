/*
 * Sits in the common-request chain and adds Recce's user agent to any request that lacks one. A
 * User-Agent that is already set is left untouched.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.text.TextUtils;

import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.common.bridge.request.exception.RequestException;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/** Names Recce as the client of its common requests: a request without a User-Agent gets Recce's. */
public class RecceRequestInterceptor extends RecceBaseInterceptor {
    @Override
    RawResponse neoIntercept(Interceptor.Chain chain) throws IOException, RequestException {
        Request request = chain.request();
        // A User-Agent with text is kept as it is, while a missing or empty one counts as absent.
        if (!TextUtils.isEmpty(request.header("User-Agent"))) {
            return chain.proceed(request);
        }
        // newBuilder copies the request, so the added header goes on the copy that proceeds down
        // the chain.
        return chain.proceed(request.newBuilder().addHeader("User-Agent", RecceAppInfo.getUserAgent()).build());
    }
}
