/*
 * Builds one process-wide call factory that pairs an OkHttp client with an NV network service and
 * hands it out through getCallFactory. The constructor first creates the OkHttpClient, then the
 * NVNetworkService, and only then combines both with NvSwitchCallFactory.create. Each of these
 * steps, and the constructor as a whole, can be swapped out through PatchProxy: when a replacement
 * is registered for its id, accessDispatch runs it and its result is used instead of the code
 * below. The single instance lives in Holder and is created on first use of Holder.
 */
package com.meituan.retail.common.android.init.network;

import android.content.Context;

import com.alipay.sdk.deviceid.g;
import com.alipay.sdk.deviceid.NvBuilderHook;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.kernel.net.nvnetwork.MonitorInterceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class NetworkClientProvider {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only at the end of the constructor; getCallFactory returns this field of the Holder
     * instance.
     */
    public com.sankuai.meituan.retrofit2.callfactory.ok3nv.NvSwitchCallFactory callFactory;


    public NetworkClientProvider() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // This early return skips every step below, so a dispatched replacement for the whole
        // constructor is what must leave callFactory set.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3938222)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3938222);
            return;
        }

        OkHttpClient client;
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // A dispatched replacement supplies the client here; otherwise it is built in the else
        // branch.
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 8341994)) {
            client = (OkHttpClient) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 8341994);
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            g.i(builder);
            // Connect, write and read on this client each time out after 10 seconds.
            builder = builder.connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            Context context = AppInitManager.getAppContext();
            // The risk interceptor is added only when DebugLogger2.isRiskEnabled is true for the
            // app context, and it comes after the timeouts are set.
            if (com.meituan.android.pay.base.utils.debug.DebugLogger2.isRiskEnabled(context)) {
                builder.addInterceptor(new com.meituan.android.risk.mtretrofit.interceptors.RiskOkHttpInterceptor(context));
            }
            client = builder.build();
        }

        NVNetworkService service;
        Context context = PageRenderUtils.getAppContext();
        // Login state is read once, at construction. Mock networking is not enabled for the
        // service built here.
        boolean logged = AppInitManager.getInstance().isLoggedIn();
        // The login flag travels in the PatchProxy argument array as a Byte: 1 when logged in, 0
        // otherwise.
        Object[] objArr4 = {context, new Byte(logged ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect5, 11239195)) {
            service = (NVNetworkService) PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect5, 11239195);
        } else {
            NVDefaultNetworkService.Builder serviceBuilder = new NVDefaultNetworkService.Builder(context);
            // NvBuilderHook sees the builder before any rx interceptor is added.
            NvBuilderHook.onBuilderCreated(serviceBuilder);
            // ResultCodeInterceptor is the first rx interceptor, so result codes are derived
            // before the monitor runs.
            serviceBuilder = serviceBuilder.addRxInterceptor(new ResultCodeInterceptor())
                    .addRxInterceptor(new MonitorInterceptor())
                    .enableMock(false);
            Context appContext = AppInitManager.getAppContext();
            // When enabled, NvCandyRiskInterceptor joins the rx chain after ResultCodeInterceptor
            // and MonitorInterceptor.
            if (com.meituan.android.pay.base.utils.debug.DebugLogger2.isRiskEnabled(appContext)) {
                serviceBuilder.addRxInterceptor(new com.meituan.android.risk.mtretrofit.interceptors.NvCandyRiskInterceptor(appContext));
            }
            service = serviceBuilder.build();
        }

        // The NV flag is set to true right after creation, so it is already on when the factory is
        // first handed out.
        callFactory = com.sankuai.meituan.retrofit2.callfactory.ok3nv.NvSwitchCallFactory.create(client, service);
        callFactory.setUseNvNetwork(true);
    }

    public static RawCall.RawCallFactory getCallFactory() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13957146)) {
            return (RawCall.RawCallFactory) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13957146);
        }
        // The first call loads Holder, which runs the constructor; JVM class initialization makes
        // this happen a single time even with concurrent callers.
        return Holder.getInstance().callFactory;
    }

    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created when Holder is initialized, not when NetworkClientProvider itself loads.
         */
        public static NetworkClientProvider instance = new NetworkClientProvider();


        static NetworkClientProvider getInstance() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 3666548)) {
                return (NetworkClientProvider) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 3666548);
            }
            return instance;
        }
    }
}
