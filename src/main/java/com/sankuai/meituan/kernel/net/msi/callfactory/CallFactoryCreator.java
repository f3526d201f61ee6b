/*
 * Builds the per-kind request configurations that CallFactoryProvider turns into call factories.
 * createCall maps a kind name to a NetRequestBase subclass, and each subclass's configureClient
 * sets up an OkHttpClient.Builder. All of them use the one shared Dispatcher, 10-second connect,
 * read and write timeouts, and the MsiInterceptors interceptor. RequestCall also contributes extra
 * interceptors through getExtras, chosen by its two flags and by whether the app's package is
 * listed in MsiConfigManager's config.
 */
package com.sankuai.meituan.kernel.net.msi.callfactory;

import androidx.annotation.NonNull;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfigManager;
import com.meituan.msi.util.MsiInterceptors;
import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.kernel.net.NonSharkNetRequest;
import com.sankuai.meituan.kernel.net.msi.okhttp3.CallHashCodeInterceptor;
import com.sankuai.meituan.kernel.net.msi.okhttp3.CallRegistry;
import com.sankuai.meituan.kernel.net.nvnetwork.CatCommandInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NvNetworkInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkHttpNetInterceptor;
import com.sankuai.meituan.kernel.net.singleton.NetworkSingleton;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * 创建对应的 CallFactory
 */
public final class CallFactoryCreator {

    /**
     * One dispatcher serves every client configured here. The cap of 20 requests, in total and per
     * host, is shared across request, upload, download and websocket calls. It is created lazily
     * and under the class lock.
     */
    public static Dispatcher sharedDispatcher;

    public static synchronized Dispatcher getDispatcher() {
        if (sharedDispatcher == null) {
            sharedDispatcher = new Dispatcher();
            // OkHttp's defaults allow 64 requests in total and 5 per host; here one host may take
            // all 20 shared slots.
            sharedDispatcher.setMaxRequests(20);
            sharedDispatcher.setMaxRequestsPerHost(20);
        }
        return sharedDispatcher;
    }

    /**
     * An unknown kind returns null, and a null key throws NullPointerException at the switch on a
     * String.
     */
    public final NetRequestBase createCall(String key) {
        switch (key) {
            case "webSocket":
                return new WebSocketCall();
            case "request":
                return new RequestCall();
            case "upload":
                return new UploadCall();
            case "download":
                return new DownloadCall();
            default:
                return null;
        }
    }

    /**
     * The no-argument constructor leaves both flags false, which adds neither network interceptor.
     * RequestCall(true) adds NvNetworkInterceptor through getExtras, and RequestCall(false) adds
     * OkHttpNetInterceptor to the client, so the two never appear together.
     */
    public static final class RequestCall extends NetRequestBase {

        public boolean msiEnabled;
        public boolean ruleEnabled;

        public RequestCall() {
        }

        public RequestCall(boolean ruleEnabled) {
            this.msiEnabled = true;
            this.ruleEnabled = ruleEnabled;
        }

        @Override
        public final Object[] getExtras() {
            List<Object> extras = new LinkedList<>();

            // Only RequestCall(true) reaches this branch, because it is the only combination with
            // both flags set.
            if (msiEnabled && ruleEnabled) {
                extras.add(new NvNetworkInterceptor(NetworkSingleton.getNetwork(), com.alipay.sdk.m.b.AppHelper.getNetBase()));
            }

            boolean isListNotNull = false;

            // Any exception here, such as a missing context or config, is logged and only skips
            // CatCommandInterceptor; the request setup still goes on.
            try {
                String packageName = MsiEnvironment.getContext().getPackageName();
                // 当前app是否需要添加horn拦截器
                isListNotNull = MsiConfigManager.getConfig().interceptorPackages != null && MsiConfigManager.getConfig().interceptorPackages.contains(packageName);
            } catch (Exception e) {
                MsiLogger.error("判断添加horn拦截器为空" + e);
            }

            if (isListNotNull) {
                extras.add(new CatCommandInterceptor());
            }

            // An empty list is reported as null rather than as an empty array.
            return extras.isEmpty() ? null : extras.toArray();
        }

        /**
         * RequestCall answers true to all three request-kind checks.
         */
        @Override
        public final boolean isMsiRequest() {
            return true;
        }

        @Override
        public final boolean isMscRequest() {
            return true;
        }

        @Override
        public final boolean isSharkRequest() {
            return true;
        }

        @Override
        public final void configureClient(@NonNull OkHttpClient.Builder builder) {
            // Application interceptors run in the order they are added: MsiInterceptors first,
            // then CallHashCodeInterceptor, then any OkHttpNetInterceptor added below.
            // CallRegistry.Listener receives this client's call events.
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(MsiInterceptors.getInterceptor())
                    .addInterceptor(new CallHashCodeInterceptor())
                    .eventListener(new CallRegistry.Listener());

            if (msiEnabled && !ruleEnabled) {
                builder.addInterceptor(new OkHttpNetInterceptor(NetworkSingleton.getNetwork(), com.alipay.sdk.m.b.AppHelper.getNetBase()));
            }
        }
    }

    /**
     * Uses the same dispatcher, timeouts and MsiInterceptors, but does not add
     * CallHashCodeInterceptor or CallRegistry.Listener.
     */
    public static final class UploadCall extends NetRequestBase {

        @Override
        public final void configureClient(@NonNull OkHttpClient.Builder builder) {
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(MsiInterceptors.getInterceptor());
        }
    }

    /**
     * Matches RequestCall's base setup, including the hash-code interceptor and CallRegistry
     * listener, but adds no flag-dependent interceptors.
     */
    public static final class DownloadCall extends NetRequestBase {

        @Override
        public final void configureClient(@NonNull OkHttpClient.Builder builder) {
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(MsiInterceptors.getInterceptor())
                    .addInterceptor(new CallHashCodeInterceptor())
                    .eventListener(new CallRegistry.Listener());
        }
    }

    /**
     * Extends NonSharkNetRequest, which CallFactoryProvider.getWebSocketFactory depends on when it
     * casts the result of createCall.
     */
    public static final class WebSocketCall extends NonSharkNetRequest {

        @Override
        public final void configureClient(@NonNull OkHttpClient.Builder builder) {
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(MsiInterceptors.getInterceptor());
        }
    }
}
