/*
 * Sends Shark requests that carry an mtgsig header through NVCandyInterceptor when the privacy
 * check is on; every other request goes straight down the chain.
 */
package com.meituan.metrics.traffic.shark;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.NVCandyInterceptor;
import com.meituan.privacy.PrivacyUtil;

import rx.Observable;

@Keep
// shark interceptor，请求头带有mtgsig时交给NVCandyInterceptor处理
public class SharkCandyInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        if (!PrivacyUtil.isPrivacyCheckEnabled()) {
            return chain.proceed(request);
        }
        // A null header map counts as having no mtgsig; a new NVCandyInterceptor is made for each
        // such request and given the same chain.
        if (request.headers() != null && request.headers().containsKey("mtgsig")) {
            return new NVCandyInterceptor().intercept(chain);
        }
        return chain.proceed(request);
    }
}
