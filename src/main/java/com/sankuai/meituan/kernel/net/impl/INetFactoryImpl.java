package com.sankuai.meituan.kernel.net.impl;

import android.app.Application;

import com.meituan.android.singleton.NetworkClientFactory;

import androidx.annotation.NonNull;

import com.alipay.sdk.m.b.AppHelper;
import com.dianping.nvnetwork.fork.ForkRunnable;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorRemoteConfig;
import com.meituan.android.cashier.newrouter.CashierCallbackHandler;
import com.meituan.android.httpdns.HttpDnsBootstrap;
import com.meituan.android.httpdns.HttpDnsResolver;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetEnvironment;
import com.sankuai.meituan.kernel.net.NetInitConfig;
import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.kernel.net.NonSharkNetConfig;
import com.sankuai.meituan.kernel.net.NonSharkNetRequest;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.WebSocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * The kernel's call factories, made at start-up (NetworkTask): one shared okhttp3 client, resolving
 * hosts through HTTP DNS, for the factories asked for by key, and for each injector a client that
 * the injector has configured (timeouts, interceptors) on top of the shared one.
 */
public final class INetFactoryImpl implements INetFactory {
    private volatile NetInitConfig config;
    private volatile OkHttpClient baseClient;
    private final Map<String, OkHttpCallFactory> factoriesByKey = new ConcurrentHashMap<>();

    /**
     * Starts what the kernel runs on: the app its code reads (AppHelper), HTTP DNS with the
     * environment's city (it becomes the shared client's Dns), the tunnel configs and then the
     * request controller, and the network-quality monitor (with its config) whose status the
     * controller follows.
     */
    /** Starts the kernel for the app, with no environment, and registers it as the app's factory. */
    public static void initialize(Application application) {
        NetworkClientFactory.init(application, new INetFactoryImpl(), null);
    }

    @Override
    public void init(NetInitConfig config) {
        Application app = config.getApplication();
        NetEnvironment env = config.getTransitionHandler() instanceof NetEnvironment ? (NetEnvironment) config.getTransitionHandler() : null;
        AppHelper.init(app, null, env != null && env.isInternalTest());
        HttpDnsBootstrap.startDnsInit(app, env != null ? String.valueOf(env.getCityId()) : null);
        HttpDnsResolver resolver = new HttpDnsResolver.Builder().build(app);
        this.baseClient = new OkHttpClient.Builder().dns(new CashierCallbackHandler(resolver, 3)).build();
        this.config = config;
        NetTunnelConfig.runInBackground(app, new ForkRunnable(this, 4));
        NetMonitorRemoteConfig.subscribe();
        NetQualityMonitor.getInstance(app).startMonitoring();
    }

    /** The start-up step posted to the background: the request controller starts for the factory's app. */
    public static void runPosted(INetFactoryImpl factory) {
        NetRequestController.getInstance().init(factory.config.getApplication());
    }

    @Override
    public boolean isInitialized() {
        return config != null;
    }

    @Override
    public RawCall.RawCallFactory createCallByUrl(String url) {
        String key = url == null ? "" : url;
        OkHttpCallFactory factory = factoriesByKey.get(key);
        if (factory == null) {
            factory = OkHttpCallFactory.create(baseClient);
            OkHttpCallFactory raced = factoriesByKey.putIfAbsent(key, factory);
            if (raced != null) {
                factory = raced;
            }
        }
        return factory;
    }

    @Override
    public RawCall.RawCallFactory createRawCall(@NonNull NetRequestBase request) {
        return configured(request);
    }

    @Override
    public EventSource.EventSourceFactory createDownloadCall(@NonNull NonSharkNetConfig config) {
        return configured(config);
    }

    @Override
    public WebSocket.WebSocketFactory createCall(@NonNull NonSharkNetRequest request) {
        return configured(request);
    }

    private OkHttpCallFactory configured(NetRequestBase request) {
        OkHttpClient.Builder builder = baseClient.newBuilder();
        request.configureClient(builder);
        return OkHttpCallFactory.create(builder.build());
    }
}
