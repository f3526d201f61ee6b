package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.alipay.sdk.m.b.AppHelper;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import rx.Observable;

public class TestEnvInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        // Only when AppHelper.isEnabled() returns true is the URL handed to CustomerServiceUtils.identity. An
        // empty URL leaves the request as it is.
        if (AppHelper.isEnabled()) {
            String url = request.url();
            CustomerServiceUtils.identity(url);
            if (!TextUtils.isEmpty(url)) {
                request = request.newBuilder().url(url).build();
            }
        }
        return chain.proceed(request);
    }
}
