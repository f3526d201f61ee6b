/*
 * Builds one network request context for the process and caches it. getRequestContext creates it
 * lazily through createEngine, which sets builder flags, QUIC hints and options, the shared
 * request listener and an optional NQE listener. It then applies per-field tuning in
 * configureEngine and attaches the shared log listener when either switch allows it. Two static
 * thread pools serve logging and request reporting. If creation fails, createEngine returns null,
 * configureEngine skips it and requestContext stays null, so the next call tries again.
 */
package com.meituan.cronet;

import android.content.Context;

import com.google.gson.JsonElement;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.nqe.NqeStateHolder;
import com.meituan.cronet.report.CronetReporter;
import com.meituan.cronet.report.CronetRequestListener;
import com.meituan.cronet.report.MetricxReporter;
import com.meituan.cronet.util.CronetUtils;
import com.sankuai.android.jarvis.Jarvis;

import d.f;
import d.g;
import d.n;
import d.r;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.chromium.meituan.net.h;
import org.chromium.meituan.net.impl.CronetUrlRequestContext;
import org.chromium.meituan.net.j;
import org.chromium.meituan.net.m;
import org.chromium.meituan.net.t;

public final class CronetManager {
    public static volatile CronetManager instance = null;

    public static ExecutorService logExecutor = Jarvis.newCachedThreadPool("cronet-log-thread");
    /**
     * Shared across engines; it splits each log message on "x=x" and logs every piece prefixed
     * with "message:", so "ax=xb" logs "message:a" and then "message:b".
     */
    public static m logListener = new m(logExecutor) {
        @Override
        public final void onLog(String message, int level) {
            if (message == null) {
                return;
            }
            try {
                String[] split = message.split("x=x");
                // A failure while splitting or logging is printed and swallowed, so it never
                // reaches the thread that delivers the log.
                int length = split.length;
                int i = 0;
                while (i < length) {
                    String part = split[i];
                    if (part == null) {
                        i++;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("message:");
                        builder.append(part);
                        CronetUtils.logWarning(builder.toString());
                        i++;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void reportMetric(String name, int value) {
            // Metrics are only forwarded when the reporter's sampling check passes, as a map with
            // the keys "type" and "value".
            if (CronetReporter.shouldSample()) {
                Map<String, Object> data = new HashMap<>();
                data.put("type", name);
                data.put("value", value);
                MetricxReporter.report(data);
            }
        }
    };
    public static final ExecutorService requestExecutor = Jarvis.newCachedThreadPool("cronet-thread");
    /**
     * All engines share this one request listener, which is constructed over requestExecutor.
     */
    public static final CronetRequestListener reportExecutor = new CronetRequestListener(requestExecutor);

    public static CronetLibraryLoader2 libraryLoader = new CronetLibraryLoader2();
    public final ThreadLocal<t> threadState = new ThreadLocal<>();

    public volatile CronetUrlRequestContext requestContext = null;

    public static h createEngine(Context context, CronetConfig cronetConfig) {
        // Returns null for a null context or config without building anything.
        if (context == null || cronetConfig == null) {
            return null;
        }
        try {
            j builder = org.chromium.meituan.net.d_2.a_2.a(context);
            ((f) builder).m = true;
            ((g) builder).p = new n(libraryLoader);
            ((f) builder).g = true;
            ((f) builder).f = CronetConfigManager.isQuicEnabled();
            List<String> quicHints = CronetConfigManager.getQuicHints();
            if (quicHints != null) {
                for (String quicHost : quicHints) {
                    org.chromium.meituan.net.impl.a_2 hintBuilder = (f) builder;
                    // A hint host containing "/" (for example "api.host/path") throws, and the
                    // catch below turns that into a null engine for the whole call.
                    if (quicHost.contains("/")) {
                        throw new IllegalArgumentException("Illegal QUIC Hint Host: " + quicHost);
                    }
                    hintBuilder.b.add(new org.chromium.meituan.net.impl.a_2.b_2(quicHost));
                }
            }

            // Experimental options are only applied when QUIC is enabled.
            if (CronetConfigManager.isQuicEnabled()) {
                JsonElement options = cronetConfig.experimentalOptions;
                if (options != null) {
                    ((f) builder).l = options.toString();
                }
            }

            ((f) builder).o = CronetConfigManager.isRedirectCheckEnabled();

            org.chromium.meituan.net.impl.a_2 builderImpl = (f) builder;
            builderImpl.n = -20;
            if (builderImpl.e == null) {
                builderImpl.e = d.m.a(builderImpl.a);
            }
            CronetUrlRequestContext engine = new CronetUrlRequestContext(builderImpl);
            synchronized (engine.k) {
                engine.t.put(reportExecutor, new r(reportExecutor));
            }
            if (CronetConfigManager.isNqeDolphinReportEnabled()) {
                engine.a(NqeStateHolder.getInstance().createListener());
            }
            return engine;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 单例方法
     */
    public static CronetManager getInstance() {
        // Double-checked creation under the class lock, made safe by the volatile instance field.
        if (instance == null) {
            synchronized (CronetManager.class) {
                if (instance == null) {
                    instance = new CronetManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取RequestContext
     *
     * @param config Cronet配置
     */
    public final h getRequestContext(CronetConfig config) {
        // The config is only used for the first successful creation; later calls return the cached
        // context even if they pass a different config.
        if (requestContext == null) {
            synchronized (CronetManager.class) {
                if (requestContext == null) {
                    h engine = createEngine(CronetConfigManager.getAppContext(), config);
                    configureEngine(engine, config);
                    // The log listener is only attached to a non-null engine, and only when log
                    // listening or retry is switched on.
                    if (engine != null && (CronetConfigManager.isAddLogListenerEnabled()
                            || CronetConfigManager.isPhoenixRetryEnabled())) {
                        engine.a(logListener);
                    }
                    requestContext = (CronetUrlRequestContext) engine;
                }
            }
        }
        return requestContext;
    }

    /**
     * 设置threadState
     */
    public final void setThreadState(t state) {
        // The value is stored per thread, so it is only visible to the thread that set it.
        threadState.set(state);
    }

    public final void configureEngine(h engine, CronetConfig config) {
        // A null engine (creation failed) or a null config leaves everything unchanged.
        if (config == null || engine == null) {
            return;
        }
        engine.d(config.useComplexConnect);
        engine.a(config.complexConnectTimeout);
        engine.b(config.complexConnectTimes);
        engine.h(config.normalConnectInterval);
        engine.e(config.useParallelConnect);
        engine.i(config.parallelConnectDelayInterval);
        engine.c(config.complexParallelFirstConnectCount);
        engine.m(config.nqeEstimatorPercentile);
        engine.l(config.totalPicTimeout);
        engine.k(config.totalApiTimeout);
        engine.j(config.picReadWriteTimeout);
        engine.g(config.localDnsTimeout);
        engine.d(config.connectTimeout);
        engine.c(config.timeoutEnable);
        engine.b(config.nqeEnable);
        engine.f(config.httpDnsRetryInterval);
        engine.e(config.dnsPreFetchExpireTime);
        // 设置domainQuic列表
        JsonElement domainQuicList = config.domainQuicList;
        if (domainQuicList != null) {
            engine.c(domainQuicList.toString());
        }
        // With HTTP DNS disabled, it calls engine.b() and returns before any DNS settings are
        // applied.
        if (!config.httpdnsEnable) {
            engine.b();
            return;
        }
        // With HTTP DNS enabled but no dnsConfig, none of the DNS settings below are applied.
        if (config.dnsConfig == null) {
            return;
        }
        // The platform code is passed as a string, followed by the UUID and the DNS config JSON.
        engine.a(String.valueOf(CronetConfigManager.getPlatformCode()));
        engine.d(CronetConfigManager.getUuid());
        engine.b(config.dnsConfig.toString());
    }
}
