/*
 * Applies privacy URL rules to Shark requests, and registers itself followed by a
 * SharkCandyInterceptor on a network service builder. When the privacy check is on and the URL
 * needs checking, the action returned by checkUrl decides the outcome: 2 answers with a locally
 * built 403 failure without sending, 1 may rewrite the URL before sending, and any other value
 * sends the request unchanged.
 */
package com.meituan.metrics.traffic.shark;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.metrics.traffic.reflection.ClientWrapper;
import com.meituan.privacy.PrivacyUtil;

import java.net.HttpURLConnection;

import rx.Observable;

@Keep
public class SharkPrivacyInterceptor implements RxInterceptor, ClientWrapper {
    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        if (!PrivacyUtil.isPrivacyCheckEnabled()) {
            return chain.proceed(request);
        }
        Uri.parse(request.url());
        if (PrivacyUtil.needCheck(request.url())) {
            PrivacyUtil.CheckResult result = PrivacyUtil.checkUrl(2, request.url());
            // A blocked request never reaches the chain; the caller receives an unsuccessful
            // response carrying the error text below.
            if (result.action == 2) {
                Response.Builder builder = new Response.Builder();
                builder.setStatusCode(HttpURLConnection.HTTP_FORBIDDEN);
                builder.setSuccess(false);
                // 用于mock Response的返回
                builder.setError("CIPPrivacy forbid request");
                return Observable.just(builder.build());
            } else if (result.action == 1) {
                // An empty rewritten URL keeps the request's original URL.
                if (!TextUtils.isEmpty(result.url)) {
                    request._internalUpdateUrl(result.url);
                }
                return chain.proceed(request);
            }
        }
        return chain.proceed(request);
    }

    @Override
    public void onWrapper(Object builder) {
        // Builders of any other type are left untouched; for a matching builder both interceptors
        // are added in this order on each call.
        if (builder instanceof NVDefaultNetworkService.Builder) {
            NVDefaultNetworkService.Builder networkBuilder = (NVDefaultNetworkService.Builder) builder;
            networkBuilder.addRxInterceptor(this);
            networkBuilder.addRxInterceptor(new SharkCandyInterceptor());
        }
    }
}
