/*
 * Holds the global probe switch and tunables, parsed with Gson from the "network_probe_config"
 * Horn entry into the shared volatile settings. init must run first: it stores the context and
 * logger, then on a Jarvis executor applies the cached config, starts ProbeLoader if enabled, and
 * registers ConfigChangeCallback so later pushes also go through updateConfig. isProbeEnabled and
 * getSettings read the shared settings, which stay null until the first update lands.
 */
package com.sankuai.meituan.kernel.net.probe.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.probe.ProbeLogger;
import com.sankuai.meituan.kernel.net.probe.ProbeLoader;

/**
 * 实现对于探测的全局开关控制
 */
public final class ProbeConfig {

    /**
     * Null until updateConfig first runs; volatile so the executor thread's write is seen by
     * readers on other threads.
     */
    public static volatile ProbeSettings settings;

    public static final Gson gson = new Gson();

    /**
     * 直接映射到 horn 配置文件
     */
    public static final class ProbeSettings {

        /**
         * 总开关，直接关闭 API 返回值 false
         */
        @SerializedName("enable")
        public boolean enabled = true;

        /**
         * 是否使用自定义目标进行探测
         */
        @SerializedName("use_static_target")
        public boolean useStaticTarget = false;

        /**
         * Dns-Server 探测目标
         */
        @SerializedName("dns_probe_target")
        public String dnsProbeTarget = "probe.example";

        /**
         * DNS-Server 探测超时
         */
        @SerializedName("dns_probe_timeout")
        public long dnsProbeTimeout;

        /**
         * Ping 探测目标
         */
        @SerializedName("ping_probe_target")
        public String pingProbeTarget = "probe.example";

        /**
         * Ping 探测超时
         */
        @SerializedName("ping_probe_timeout")
        public long pingProbeTimeout;

        /**
         * Ping 探测次数
         */
        @SerializedName("ping_probe_times")
        public long pingProbeTimes;

        /**
         * Ping 探测丢包率阈值
         * - 配置百分比具体示例 0.1 代表 10%
         */
        @SerializedName("ping_probe_lossrate")
        public double pingProbeLossRate = 0.1;

        /**
         * 网络测速计算 HTTP 良好阈值
         */
        @SerializedName("good_http_rtt")
        public long goodHttpRtt = 300;

        /**
         * 网络测速计算 HTTP 弱网阈值
         */
        @SerializedName("weak_http_rtt")
        public long weakHttpRtt = 1000;

        /**
         * 多条件触发主动探测弱网 - 指定允许上报频率
         */
        @SerializedName("enter_weaknet_internal")
        public long enterWeaknetInterval = 600;

        /**
         * 多条件触发主动恢复强网 - 指定允许上报频率
         */
        @SerializedName("leave_weaknet_internal")
        public long leaveWeaknetInterval = 30;

    }

    public static volatile boolean initialized = false;

    /**
     * 实时为当前配置进行异步更新
     */
    public static void updateConfig(String configJson) {
        // An empty payload resets to a fresh ProbeSettings, so every field takes its declared
        // default (enabled true, loss-rate threshold 0.1).
        if (TextUtils.isEmpty(configJson)) {
            settings = new ProbeSettings();
        } else {
            try {
                settings = gson.fromJson(configJson, ProbeSettings.class);
            } catch (Exception e) {
                // On a parse failure the previous settings are kept and only the message is
                // logged.
                logger.log(e.getMessage());
            }
        }
    }

    public static Context context;

    public static ProbeLogger logger;

    public static void init(Context context, ProbeLogger logger) {
        // Only the first call does work; later calls are ignored even if they pass a different
        // context or logger.
        if (!initialized) {
            initialized = true;
            ProbeConfig.logger = logger;
            ProbeConfig.context = context;
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Cached config is applied before the callback is registered, so the loader
                    // can start from the cache without waiting for a push.
                    updateConfig(Horn.accessCache("network_probe_config"));
                    if (settings != null && settings.enabled) {
                        ProbeLoader.init(ProbeConfig.context, ProbeConfig.logger);
                    }
                    Horn.register("network_probe_config", new ConfigChangeCallback());
                }
            });
        }
    }

    public static boolean isProbeEnabled() {
        // False until settings exist, are enabled and ProbeLoader reports it has loaded, so it is
        // false while the async init is still pending.
        return settings != null && settings.enabled && ProbeLoader.isLoaded();
    }

    @Nullable
    public static ProbeSettings getSettings() {
        // May be null before the first update; callers must check, as ConfigChangeCallback does.
        return settings;
    }
}
