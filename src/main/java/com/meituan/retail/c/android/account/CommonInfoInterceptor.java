/*
 * A network interceptor, shared through a lazily created singleton, that adds the SMS risk query
 * parameters risk_smsTemplateId and risk_smsPrefixId when the request URL lacks them. It then
 * passes the request on down the chain.
 */
package com.meituan.retail.c.android.account;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitHelper;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * 为URL添加公共参数
 */
public class CommonInfoInterceptor implements Interceptor {

    public static CommonInfoInterceptor sInstance;

    public static synchronized CommonInfoInterceptor getInstance() {
        if (sInstance == null) {
            sInstance = new CommonInfoInterceptor();
        }
        return sInstance;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest;
        // Any exception while parsing or rebuilding the URL is logged, and the original request
        // goes through unchanged.
        try {
            HttpUrl url = HttpUrl.parse(request.url());

            // toASCIIString percent-encodes non-ASCII characters before the URL is rebuilt with
            // Uri.
            newRequest = request.newBuilder()
                    .url(appendAnalyzeParams(url.uri().toASCIIString()))
                    .build();
        } catch (Exception e) {
            LogUtils.d("throwable", "", e);
            newRequest = request;
        }
        return chain.proceed(newRequest);
    }

    /**
     * 重新拼装URL
     */
    private String appendAnalyzeParams(final String url) {
        Uri originUri = Uri.parse(url);
        Uri.Builder builder = originUri.buildUpon();

        // The template id is added only when the parameter is missing or empty. A non-empty value
        // from the caller is left as it is.
        if (TextUtils.isEmpty(originUri.getQueryParameter("risk_smsTemplateId"))) {
            //写死短信模板Id
            builder.appendQueryParameter("risk_smsTemplateId", "6");
        }

        // The prefix id is added only when it is missing and the init config has an account
        // parameter. Its value becomes a string through concatenation with "".
        if (TextUtils.isEmpty(originUri.getQueryParameter("risk_smsPrefixId"))
                && AppInitHelper.getInitConfig().getAccountParam() != null) {
            builder.appendQueryParameter("risk_smsPrefixId", AppInitHelper.getInitConfig().getAccountParam().smsPrefixId() + "");
        }

        return builder.toString();
    }
}
