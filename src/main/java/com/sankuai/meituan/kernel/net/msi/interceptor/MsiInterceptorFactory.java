package com.sankuai.meituan.kernel.net.msi.interceptor;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.meituan.msi.util.n;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigManager;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;
import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MsiInterceptorFactory {

    /**
     * Shared by all calls, so the delegate is picked once, using the first caller's Context.
     */
    public static DelegatingInterceptor cachedInterceptor;

    public static List<z> buildInterceptors(
            final Context context,
            final boolean msiAdapter,
            final boolean isFlagmentToolsCloudService) {
        final List<z> interceptors = new ArrayList<z>();
        // When disabled, the list is empty. Otherwise the delegating interceptor comes first, then
        // n.d().
        if (NetConfigManager.getInstance().getConfig().isEnabled()) {
            if (msiAdapter) {
                // The lock guards lazy creation. Later contexts or flag changes never rebuild it.
                synchronized (MsiInterceptorFactory.class) {
                    if (cachedInterceptor == null) {
                        cachedInterceptor = new DelegatingInterceptor(context);
                    }
                    interceptors.add(cachedInterceptor);
                }
            }
            if (isFlagmentToolsCloudService) {
                interceptors.add(n.d());
            }
        }
        return interceptors;
    }

    public static final class DelegatingInterceptor implements z {

        public z delegate = null;

        public DelegatingInterceptor(final Context context) {
            // The choice is fixed at construction. n.c needs both debug mode and the tunnel flag.
            if (CipStorageUtils.isDebugMode(context) && NetTunnelConfig.isUseRiskAtInjector()) {
                delegate = n.c(context);
            } else {
                delegate = n.b(context);
            }
        }

        @Override
        public final d_2 intercept(final z.a_2 chain) throws IOException {
            // With no delegate, the chain continues untouched.
            if (delegate != null) {
                return delegate.intercept(chain);
            }
            return chain.a(chain.request());
        }
    }
}
