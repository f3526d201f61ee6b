/*
 * Provides the passport module's network setup: the interceptor list for its requests and the call
 * factory that runs them. getInterceptors builds a new list on every call. RiskParamInterceptor
 * and MtRetrofitInterceptor are always added first. Only when the app config reports a debug build
 * are VerifyHostInterceptor and then UrlRewriteInterceptor appended, in that order.
 * getCallAdapterFactory returns the app's shared call factory from NetworkClientProvider, the same
 * factory UrlRequestExecutor uses for avatar downloads.
 */
package com.meituan.retail.core.android.init.account;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.passport.plugins.RequestPluginBase;
import com.meituan.retail.common.android.init.network.NetworkClientProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NetworkConfigProvider extends RequestPluginBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Debug only: passes each request URL through AppInitManager.resolveRuleUrl before sending.
     */
    public static final class UrlRewriteInterceptor implements Interceptor2 {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
            Object[] objArr = new Object[]{chain};
            ChangeQuickRedirect changeQuickRedirect = UrlRewriteInterceptor.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7699774)) {
                return (com.sankuai.meituan.retrofit2.raw.RawResponse) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7699774);
            }
            Request request = chain.request();
            // A null request is passed to chain.proceed unchanged.
            if (request != null) {
                String originalUrl = request.url();
                // The original URL is passed as both arguments, and the URL returned replaces it.
                // newBuilder keeps every other field of the request.
                request = request.newBuilder().url(AppInitManager.resolveRuleUrl(originalUrl, originalUrl)).build();
            }
            return chain.proceed(request);
        }
    }

    @Override
    public final List<Interceptor2> getInterceptors() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = NetworkConfigProvider.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 16430055)) {
            return (List) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 16430055);
        }
        // A new list on each call, so a caller that changes it does not affect later calls.
        List interceptors = new ArrayList();
        interceptors.add(RiskParamInterceptor.getInstance());
        interceptors.add(new MtRetrofitInterceptor());
        // Debug-only interceptors come after the two that are always present.
        if (AppInitManager.getAppConfig().isDebug()) {
            interceptors.add(new VerifyHostInterceptor());
            interceptors.add(new UrlRewriteInterceptor());
        }
        return interceptors;
    }

    @Override
    public final com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getCallAdapterFactory() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = NetworkConfigProvider.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3683765)) {
            return (com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3683765);
        }
        // No PatchProxy redirect here means this shared factory is used for passport calls.
        return NetworkClientProvider.getCallFactory();
    }
}
