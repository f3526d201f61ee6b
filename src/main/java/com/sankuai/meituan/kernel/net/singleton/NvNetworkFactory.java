/*
 * Builds NVNetworkService instances by chaining RxInterceptors on NVDefaultNetworkService.Builder,
 * with NvBuilderHook seeing each builder first. Two shared services live in holder classes, built
 * on first access and picked by key in getService. buildNetworkService makes a fresh, uncached
 * service per call whose interceptors depend on the request and NetTunnelConfig flags.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;

import com.alipay.sdk.m.b.AppHelper;
import com.alipay.sdk.deviceid.NvBuilderHook;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.NvCandyRiskInterceptor;
import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.kernel.net.nvnetwork.CatCommandInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.CustomRequestInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.DebugInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.HeaderInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.MonitorInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NetBaseInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.RiskInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.ServiceTagInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.SignInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.StatisticsInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.TestEnvInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;
import com.sankuai.netlimiter.interceptor.NetLimiterInterceptorFactory;

public final class NvNetworkFactory {

    /**
     * Returns the shared {@link NVNetworkService} for the key "nvdefault" or "".
     */
    public static NVNetworkService getService(String type) {
        // A null type throws NullPointerException from the string switch; any other unknown key
        // throws IllegalArgumentException.
        switch (type) {
            case "nvdefault":
                return DefaultServiceHolder.instance;
            case "":
                return CustomServiceHolder.instance;
        }
        throw new IllegalArgumentException("key: " + type + "not supported");
    }

    /**
     * 用于外置构建 {@link NVDefaultNetworkService}.
     */
    public static NVNetworkService buildNetworkService(NetRequestBase request) {
        Application ctx = AppHelper.getApplication();
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(ctx);

        // The hook gets the builder before any interceptor below is added.
        NvBuilderHook.onBuilderCreated(builder);

        // Here DebugInterceptor is added first, whereas both shared services add it last.
        if (AppHelper.isEnabled()) {
            builder.addRxInterceptor(new DebugInterceptor());
        }

        Object[] extras = request != null ? request.getExtras() : null;
        if (extras != null) {
            for (Object extra : extras) {
                // Only extras that are RxInterceptor instances are added, in array order; other
                // objects are ignored.
                if (extra != null && extra instanceof RxInterceptor) {
                    builder.addRxInterceptor((RxInterceptor) extra);
                }
            }
        }
        // Mock is on only for MSI requests while app mock is enabled; statistics are off for
        // starship requests. With a null request neither setting is touched.
        if (request != null) {
            builder.enableMock(NetTunnelConfig.isAppMockEnabled() && request.isMsiRequest());
            builder.disableStatistics(request.isStarshipRequest());
        }
        builder.addRxInterceptor(new ServiceTagInterceptor("Custom"));

        // 风控拦截器
        if (request != null) {
            // NvCandyRiskInterceptor needs all three: an MSC request, risk-at-injector on, and
            // debug mode for this context.
            if (request.isMscRequest() && NetTunnelConfig.isUseRiskAtInjector() && CipStorageUtils.isDebugMode(ctx)) {
                builder.addRxInterceptor(new NvCandyRiskInterceptor(ctx));
            }
            // With a null request no risk interceptor is added even when the account-standard flag
            // is on.
            if (NetTunnelConfig.isAccountStandardEnabled()) {
                builder.addRxInterceptor(new RiskInterceptor());
            }
        }
        // Checked regardless of request, so a null request still yields debug, the "Custom"
        // service tag and possibly the limiter.
        if (NetTunnelConfig.isSharkNetLimiterEnabled(ctx)) {
            builder.addRxInterceptor(NetLimiterInterceptorFactory.create(""));
        }
        return builder.build();
    }

    /**
     * Service for the "" key, built once when getService first touches this holder.
     */
    public static final class CustomServiceHolder {

        public static NVDefaultNetworkService instance;

        static {
            Application ctx = AppHelper.getApplication();

            NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(ctx);

            NvBuilderHook.onBuilderCreated(builder);

            builder.addRxInterceptor(new CatCommandInterceptor())
                    .addRxInterceptor(new ServiceTagInterceptor(""));

            //for debug host. 设置测试环境
            if (AppHelper.isEnabled()) {
                builder.addRxInterceptor(new TestEnvInterceptor());
            }

            //for monitor.
            if (!NetTunnelConfig.isDnsInterceptorDisabled()) {
                // MonitorInterceptor is skipped when the DNS interceptor flag is disabled.
                builder.addRxInterceptor(new MonitorInterceptor());
            }

            // Reading NetworkSingleton.getNetwork here creates the shared NetworkImpl if it does
            // not exist yet, so building this service also builds the network.
            builder.addRxInterceptor(new NetBaseInterceptor(NetworkSingleton.getNetwork(), AppHelper.getNetBase()))
                    .addRxInterceptor(new CustomRequestInterceptor())
                    .addRxInterceptor(new HeaderInterceptor(ctx))
                    .addRxInterceptor(new SignInterceptor(ctx))
                    .addRxInterceptor(new RiskInterceptor());

            //in-app request interceptor
            if (NetTunnelConfig.isSharkNetLimiterEnabled(ctx)) {
                // Limiter, statistics and mock flags are read once here; later flag changes do not
                // affect the built instance.
                builder.addRxInterceptor(NetLimiterInterceptorFactory.create(""));
            }

            //for statistics.
            builder.addRxInterceptor(new StatisticsInterceptor())
                    .enableMock(NetTunnelConfig.isAppMockEnabled());

            if (AppHelper.isEnabled()) {
                builder.addRxInterceptor(new DebugInterceptor());
            }

            instance = builder.build();
        }
    }

    /**
     * Service for the "nvdefault" key: only the tag, mock setting and optional debug interceptor,
     * with none of the header, sign or risk interceptors.
     */
    public static final class DefaultServiceHolder {

        public static NVDefaultNetworkService instance;

        static {
            Application ctx = AppHelper.getApplication();
            NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(ctx);
            NvBuilderHook.onBuilderCreated(builder);
            builder.addRxInterceptor(new ServiceTagInterceptor("defaultnvnetwork"))
                    .enableMock(NetTunnelConfig.isAppMockEnabled());
            if (AppHelper.isEnabled()) {
                builder.addRxInterceptor(new DebugInterceptor());
            }
            instance = builder.build();
        }
    }
}
