/*
 * Supplies the app's OkHttp clients: four shared clients, each built once in its own nested holder
 * class, and per-request clients built on demand from a NetRequestBase. getClient maps a string
 * key to a holder. Reading a holder's client field triggers its static initializer, which takes a
 * builder from ClientBuilders, sets up DNS through HttpDnsConfigurer and adds interceptors in a
 * fixed order. Interceptors inserted by index run before those appended. The holder clients always
 * include a PassThroughInterceptor, while buildClient leaves it out for the two non-Shark request
 * types.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;
import android.util.Log;

import com.alipay.sdk.m.b.AppHelper;
import com.alipay.sdk.deviceid.g;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.RiskInterceptor;
import com.meituan.phoenix.Phoenix;
import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.kernel.net.NonSharkNetConfig;
import com.sankuai.meituan.kernel.net.NonSharkNetRequest;
import com.sankuai.meituan.kernel.net.httpDns.HttpDnsConfigurer;
import com.sankuai.meituan.kernel.net.okhttp3.AccountInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.AppMockInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.CipInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.CommonHeaderInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.ErrorReportInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.HeaderOverrideInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.MetricsInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.PassThroughInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.ReportUtil;
import com.sankuai.meituan.kernel.net.okhttp3.RetryInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.SignInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TagInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TraceIdInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.UserAgentInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;
import com.sankuai.netlimiter.interceptor.NetLimiterInterceptors;

import java.util.List;

import okhttp3.OkHttpClient;

public final class HttpClients {
    public static void preloadHosts() {
        List<String> phoenixKeys = NetTunnelConfig.getOk3PhoenixKeys();
        // A null or empty key list skips the loop entirely.
        if (phoenixKeys != null && !phoenixKeys.isEmpty()) {
            for (String key : phoenixKeys) {
                // Touches the Phoenix state once per configured key
                int state = Phoenix.state;
            }
        }
    }

    /**
     * Dispatches on exact, case-sensitive key strings. A null key throws NullPointerException from
     * equals, and an unknown key throws IllegalArgumentException.
     */
    public static OkHttpClient getClient(String key) {
        if (key.equals("okdefault")) {
            // A holder's static initializer runs on first access to its client field, not when
            // HttpClients itself loads, and the JVM runs it only once even under concurrent calls.
            return DefaultClient.client;
        } else if (key.equals("analyser")) {
            return AnalyserClient.client;
        } else if (key.equals("uuid")) {
            return UuidClient.client;
        } else if (key.equals("api")) {
            return ApiClient.client;
        } else if (key.equals("statistics")) {
            // The statistics key shares the default client instance rather than getting its own.
            return DefaultClient.client;
        }
        throw new IllegalArgumentException("key: " + key + "not supported");
    }

    /**
     * Build okhttp3.Client from NetRequestBase
     *
     * @param netRequest
     *            NetRequestBase
     * @return okhttp3.Client
     */
    public static OkHttpClient buildClient(NetRequestBase netRequest) {
        // Unlike the shared clients, this builder does not come from ClientBuilders. It therefore
        // has OkHttp's own timeouts and no cookie jar or socket factory unless configureClient
        // sets them.
        Application context = AppHelper.getApplication();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        g.i(builder);
        HttpDnsConfigurer.configureDns(builder, context);
        if (netRequest != null) {
            // Any throwable from the request's own configuration is printed and reported. Building
            // then continues with whatever settings were applied before it was thrown.
            try {
                netRequest.configureClient(builder);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                String traceString = "inject OkHttp3 Builder exception. " + Log.getStackTraceString(throwable);
                DpMonitorUtil.report(traceString);
            }
        }

        // Inserted after configureClient so the tag interceptor runs ahead of any interceptor the
        // request added itself.
        builder.interceptors().add(0, new TagInterceptor("Custom"));

        builder.addInterceptor(new TraceIdInterceptor());

        // Mocking applies only to Shark requests, so a null request gets no mock interceptor.
        if (NetTunnelConfig.isAppMockEnabled() && netRequest != null && netRequest.isSharkRequest()) {
            builder.addInterceptor(new AppMockInterceptor());
        }

        // All four conditions must hold, so the risk interceptor is added only for MSI requests in
        // debug mode with the injector switch on.
        if (netRequest != null && netRequest.isMsiRequest() && NetTunnelConfig.isUseRiskAtInjector() && CipStorageUtils.isDebugMode(context)) {
            builder.addInterceptor(new RiskInterceptor(context));
        }

        if (netRequest != null && NetTunnelConfig.isAccountStandardEnabled()) {
            builder.addInterceptor(new AccountInterceptor());
        }

        if (NetTunnelConfig.isOkhttpNetLimiterEnabled(context)) {
            builder.addInterceptor(NetLimiterInterceptors.create(""));
        }

        preloadHosts();

        // A null request matches neither instanceof test and so receives the pass-through
        // interceptor, as does any request not of the two non-Shark types.
        if (!(netRequest instanceof NonSharkNetRequest) && !(netRequest instanceof NonSharkNetConfig)) {
            builder.addInterceptor(new PassThroughInterceptor());
        }

        return builder.build();
    }

    public static final class ApiClient {

        public static okhttp3.OkHttpClient client;

        static {
            Application context = AppHelper.getApplication();
            OkHttpClient.Builder builder = ClientBuilders.createBuilder();

            HttpDnsConfigurer.configureDns(builder, context);

            // Indices 0, 1 and 2 place the metrics, report and tag interceptors at the head of the
            // chain in that order, ahead of anything already on the builder.
            builder.interceptors().add(0, new MetricsInterceptor());
            builder.interceptors().add(1, new ReportUtil());
            builder.interceptors().add(2, new TagInterceptor(""));

            builder.addInterceptor(new CommonHeaderInterceptor());

            if (NetTunnelConfig.isAppMockEnabled()) {
                builder.addInterceptor(new AppMockInterceptor());
            }
            // Appended interceptors run in the order added, after the three inserted at the front.
            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new TraceIdInterceptor());
            builder.addInterceptor(new SignInterceptor(NetworkSingleton.getNetwork(), AppHelper.getNetBase()))
                    .addInterceptor(new UserAgentInterceptor())
                    .addInterceptor(new CipInterceptor(context))
                    .addInterceptor(new AccountInterceptor());

            if (NetTunnelConfig.isOkhttpNetLimiterEnabled(context)) {
                builder.addInterceptor(NetLimiterInterceptors.create(""));
            }

            preloadHosts();
            builder.addInterceptor(new ErrorReportInterceptor());
            builder.addInterceptor(new PassThroughInterceptor());
            // Header overriding needs both the mock switch and AppHelper.isEnabled. It is appended
            // after the pass-through interceptor, which makes it the last application interceptor
            // when present.
            if (NetTunnelConfig.isAppMockEnabled() && AppHelper.isEnabled()) {
                builder.addInterceptor(new HeaderOverrideInterceptor());
            }

            client = builder.build();
        }
    }

    public static final class AnalyserClient {

        public static okhttp3.OkHttpClient client;

        static {
            Application context = AppHelper.getApplication();
            OkHttpClient.Builder builder = ClientBuilders.createBuilder();

            HttpDnsConfigurer.configureDns(builder, context);

            // Metrics and report interceptors lead the chain. This client has no tag, common
            // header, trace id or mock interceptors, and it adds Ok3CandyInterceptor after the
            // user agent step.
            builder.interceptors().add(0, new MetricsInterceptor());
            builder.interceptors().add(1, new ReportUtil());
            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new SignInterceptor(NetworkSingleton.getNetwork(), AppHelper.getNetBase()));
            builder.addInterceptor(new UserAgentInterceptor());
            builder.addInterceptor(new Ok3CandyInterceptor(context));

            if (NetTunnelConfig.isOkhttpNetLimiterEnabled(context)) {
                builder.addInterceptor(NetLimiterInterceptors.create(""));
            }

            preloadHosts();
            builder.addInterceptor(new ErrorReportInterceptor());
            builder.addInterceptor(new PassThroughInterceptor());

            client = builder.build();
        }
    }

    public static final class UuidClient {

        public static okhttp3.OkHttpClient client;

        static {
            Application context = AppHelper.getApplication();
            OkHttpClient.Builder builder = ClientBuilders.createBuilder();

            HttpDnsConfigurer.configureDns(builder, context);

            builder.interceptors().add(0, new MetricsInterceptor());
            builder.interceptors().add(1, new ReportUtil());

            builder.addInterceptor(new CommonHeaderInterceptor());

            if (NetTunnelConfig.isAppMockEnabled()) {
                builder.addInterceptor(new AppMockInterceptor());
            }

            // Unlike in ApiClient, header overriding here depends only on AppHelper.isEnabled, not
            // on the mock switch, and it sits before retry and signing.
            if (AppHelper.isEnabled()) {
                builder.addInterceptor(new HeaderOverrideInterceptor());
            }

            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new SignInterceptor(NetworkSingleton.getNetwork(), AppHelper.getNetBase()))
                    .addInterceptor(new UserAgentInterceptor())
                    .addInterceptor(new CipInterceptor(context))
                    .addInterceptor(new AccountInterceptor());

            if (NetTunnelConfig.isOkhttpNetLimiterEnabled(context)) {
                builder.addInterceptor(NetLimiterInterceptors.create(""));
            }

            preloadHosts();
            builder.addInterceptor(new ErrorReportInterceptor());
            builder.addInterceptor(new PassThroughInterceptor());

            client = builder.build();
        }
    }

    /** 默认okhttp */
    public static final class DefaultClient {

        public static okhttp3.OkHttpClient client;

        static {
            Application context = AppHelper.getApplication();
            OkHttpClient.Builder builder = ClientBuilders.createBuilder();

            HttpDnsConfigurer.configureDns(builder, context);

            // The default client has the shortest chain of the holders: a leading tag, then trace
            // id, optional mock and pass-through, with no metrics, retry or signing.
            builder.interceptors().add(0, new TagInterceptor("defaultokhttp"));

            builder.addInterceptor(new TraceIdInterceptor());

            if (NetTunnelConfig.isAppMockEnabled()) {
                builder.addInterceptor(new AppMockInterceptor());
            }

            preloadHosts();
            builder.addInterceptor(new PassThroughInterceptor());

            client = builder.build();
        }
    }
}
