/*
 * Builds the list of Retrofit interceptors for an MSI request from the global NetConfig switch and
 * two flags: whether the MSI adapter is on and whether the cloud-service provider is wanted. The
 * adapter path shares one lazily created DelegatingInterceptor across every list it returns. That
 * wrapper chooses its real interceptor once, at construction, from the debug and tunnel settings.
 */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.meituan.msi.util.InterceptorRegistry;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigManager;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MsiInterceptorFactory {

    /**
     * Created on first use under the class lock and reused afterwards, so the Context of the first
     * adapter call decides its delegate.
     */
    public static DelegatingInterceptor cachedInterceptor;

    public static List<Interceptor2> buildInterceptors(
            final Context context,
            final boolean msiAdapter,
            final boolean isFlagmentToolsCloudService) {
        final List<Interceptor2> interceptors = new ArrayList<Interceptor2>();
        // When the config is disabled, the result is an empty list whatever the flags are.
        if (NetConfigManager.getInstance().getConfig().isEnabled()) {
            if (msiAdapter) {
                synchronized (MsiInterceptorFactory.class) {
                    if (cachedInterceptor == null) {
                        cachedInterceptor = new DelegatingInterceptor(context);
                    }
                    // The adapter interceptor, when present, always comes before the provider in
                    // the returned list.
                    interceptors.add(cachedInterceptor);
                }
            }
            if (isFlagmentToolsCloudService) {
                interceptors.add(InterceptorRegistry.getProvider());
            }
        }
        return interceptors;
    }

    public static final class DelegatingInterceptor implements Interceptor2 {

        public Interceptor2 delegate = null;

        public DelegatingInterceptor(final Context context) {
            // The risk-signature interceptor is used only when the app is in debug mode and the
            // tunnel config asks for it; every other case uses the helper.
            if (CipStorageUtils.isDebugMode(context) && NetTunnelConfig.isUseRiskAtInjector()) {
                delegate = InterceptorRegistry.createRiskSigInterceptor(context);
            } else {
                delegate = InterceptorRegistry.createHelper(context);
            }
        }

        @Override
        public final RawResponse intercept(final Interceptor2.Chain chain) throws IOException {
            // A null delegate makes this wrapper a pass-through that forwards the request
            // unchanged.
            if (delegate != null) {
                return delegate.intercept(chain);
            }
            return chain.proceed(chain.request());
        }
    }
}
