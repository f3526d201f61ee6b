/*
 * Owns the okhttp client and certificate fetcher used by link diagnostics, and starts each
 * diagnosis. diagnose checks its input, then runs executeRequest on a fresh single-thread
 * executor. executeRequest builds a request tagged with LinkMetrics, attaches a
 * LinkEventListenerFactory and enqueues it, and DiagnosticCallback reports the outcome.
 * getInstance hands out whatever the factory yields, which create builds as a new manager.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitorRemoteConfig;
import com.rentenia.android.logger.RaptorLogger;
import com.callemex.android.extendedapi.netLinkDiagnostic.cert.CertFetcher;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkDiagnosticResult;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkEventListenerFactory;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkMetrics;
import com.callemex.android.extendedapi.netLinkDiagnostic.utils.LazySingleton;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class NetDiagnosticManager {

    public static LazySingleton factory = new LazySingleton() {
        @Override
        public final Object create() {
            return new NetDiagnosticManager();
        }
    };

    private AtomicBoolean sharkHornQualityInitialed = new AtomicBoolean(false);

    public NetLinkDiagnostic diagnostic;

    public final OkHttpClient httpClient;

    public final CertFetcher certFetcher;

    public NetDiagnosticManager() {

        httpClient = new OkHttpClient();
        // Creating the CertFetcher starts its background handler thread right away.
        certFetcher = new CertFetcher();

        initSharkHornQuality();

        diagnostic = new NetLinkDiagnostic();
    }

    private void initSharkHornQuality() {

        // NetMonitorRemoteConfig.subscribe runs on every call. The flag only decides whether a
        // repeat is logged instead of being set.
        AtomicBoolean sharkHornQualityInitialed = this.sharkHornQualityInitialed;
        NetMonitorRemoteConfig.subscribe();
        if (sharkHornQualityInitialed.get()) {
            RaptorLogger.getInstance().info("SharkQualityManager , init repeat");
            return;
        }
        sharkHornQualityInitialed.set(true);
    }

    /**
     * 在单独线程中对 url 发起链路诊断，结果通过 callback 回调
     *
     * @param url      诊断地址
     * @param callback 输出
     */
    public final void diagnose(String url, com.meituan.android.cashier.newrouter.CashierCallbackHandler callback) {

        // Invalid input is reported synchronously on the caller's thread with error code 1, and no
        // executor is created.
        if (diagnostic == null || TextUtils.isEmpty(url)) {
            callback.runNetDiagnostic(LinkDiagnosticResult.fromError(1, "invalid params:netLinkDiagnostic or urls is null"));
            RaptorLogger.getInstance().info("RetailNetDiagnostics, netLinkDiagnostic invalid ");
            return;
        }

        // Each call gets its own executor. Calling shutdown right after submitting still lets the
        // queued task run, and the thread ends afterwards.
        ExecutorService executorService = Jarvis.newSingleThreadExecutor("RetailNetDiagnostics");
        executorService.execute(() -> {
            try {
                executeRequest(url, callback);
            } catch (Throwable e) {
                callback.runNetDiagnostic(LinkDiagnosticResult.fromError(2, "startDiagnostic exception:" + e.getMessage()));
            }
        });
        executorService.shutdown();
    }

    /**
     * 通过okhttp 获取指标
     *
     * @param url
     * @param callback
     */
    public final void executeRequest(String url, com.meituan.android.cashier.newrouter.CashierCallbackHandler callback) {

        // The LinkMetrics tag is stored under its class key, so it can be read back with
        // Request.tag(LinkMetrics.class).
        Request.Builder builder = new Request.Builder().url(url);
        builder.tag(LinkMetrics.class, new LinkMetrics(url));
        Request request = builder.build();
        // newBuilder shares the base client's connection pool and dispatcher. The event listener
        // factory applies only to this derived client.
        OkHttpClient.Builder httpClientBuilder = this.httpClient.newBuilder();
        httpClientBuilder.eventListenerFactory(new LinkEventListenerFactory());

        // 建立Call 对象
        Call call = httpClientBuilder.build().newCall(request);

        // 异步执行
        call.enqueue(new DiagnosticCallback(this, callback));
    }

    public static NetDiagnosticManager getInstance() {
        return (NetDiagnosticManager) factory.getOrCreate();
    }
}
