/*
 * Keeps the process-wide Cronet configuration and drives engine start-up from it. initialize
 * registers a Horn callback and loads any cached configuration. updateConfig parses each remote
 * JSON string into currentConfig. initEngine then loads the native library and configures the
 * engine, unless the main switch, the process whitelist or an unchanged raw string stops it.
 * applyRuntimeSettings snapshots the config into lastConfig and pushes values to native code. The
 * getters read currentConfig, lastConfig or the first snapshot held in configCache, so which
 * config a caller sees depends on the getter. initState is an int progress marker that most steps
 * only raise.
 */
package com.meituan.cronet.config;

import J.N;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;


import com.dianping.nvnetwork.DefaultIdProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.singleton.CitySingleton;
import com.meituan.cronet.CronetLibraryLoader2;
import com.meituan.cronet.CronetManager;
import com.meituan.cronet.nativec.CronetNativeDNS;
import com.meituan.cronet.nqe.NqeStateHolder;
import com.meituan.cronet.priority.CronetInnerServiceImpl;
import com.meituan.cronet.report.CronetReporter;
import com.meituan.cronet.util.CronetUtils;
import com.meituan.uuid.GetUUID;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;
import org.chromium.meituan.net.z;

public final class CronetConfigManager {

    /**
     * Configuration cached by the first call of loadConfig
     */
    public static final AtomicReference<com.meituan.cronet.config.CronetConfig> configCache;
    /**
     * Current configuration
     */
    public static volatile CronetConfig currentConfig;
    /**
     * Configuration last applied to the native engine
     */
    public static volatile CronetConfig lastConfig;

    /**
     * Context reference
     */
    public static volatile Context appContext;
    /**
     * Creation snapshot of the currently used Cronet engine
     */
    public static volatile String engineKey;
    /**
     * Global host provider
     */
    public static volatile CronetHostProvider hostProvider;
    /**
     * Object used for Json serialization and deserialization
     */
    public static final Gson gson = new Gson();

    /**
     * Read by getBuildVersion and sent to Horn as the buildVersion key.
     */
    public static volatile String buildVersion = "";
    /**
     * Becomes true only at the end of a successful initialize body. It is checked twice around the
     * class lock so that body runs once. An exception leaves it false, so the next initialize call
     * retries.
     */
    public static volatile boolean initialized;
    /**
     * Whether the Cronet engine has not been initialized yet
     */
    public static volatile boolean engineInitPending;

    /**
     * Initialization progress state
     */
    public static volatile int initState = 0;

    static {
        new Random();
        initialized = false;
        // Cleared by initEngine the first time configureEngine completes.
        engineInitPending = true;
        configCache = new AtomicReference<>();
        new AtomicBoolean();
    }

    /**
     * Brings the native engine in line with currentConfig. It returns quietly with no config, sets
     * initState to 4 when the main switch is off, and returns when this process is not
     * whitelisted. Otherwise it loads the library and asks CronetManager for an engine built from
     * the config. configureEngine runs only when the raw JSON differs from engineKey, so a
     * repeated push of the same string does nothing. Any textual change, even in whitespace,
     * reconfigures the engine.
     */
    public static void initEngine() {
        if (currentConfig == null) {
            // No configuration yet
            return;
        }
        // Main switch
        if (!currentConfig.enable) {
            initState = 4;
            return;
        }
        // Process whitelist
        if (!inWhiteList(currentConfig)) {
            return;
        }

        // Load the Cronet library
        CronetLibraryLoader2.init(appContext);
        if (CronetLibraryLoader2.isInitialized()) {
            // Keeps 8, the value set after a successful configure, from being lowered back to 5 on
            // later calls.
            if (initState != 8) {
                initState = 5;
            }
            org.chromium.meituan.net.h engine = CronetManager.getInstance().getRequestContext(currentConfig);
            if (engine != null) {
                //Parameters are the same as the last snapshot, no longer initialized
                if (!TextUtils.isEmpty(engineKey) && engineKey.equals(currentConfig.rawConfig)) {
                    return;
                }
                // The key is recorded before configureEngine runs. If that call throws, the same
                // raw string counts as applied on the next call and is not retried.
                engineKey = currentConfig.rawConfig;
                CronetManager.getInstance().configureEngine(engine, currentConfig);
                initState = 8;
                if (CronetConfigManager.engineInitPending) {
                    // First initialization of Cronet engine.
                    CronetConfigManager.engineInitPending = false;
                }
            } else {
                // 9 marks a loaded library that returned no engine object.
                initState = 9;
            }

            CronetUtils.logWarning("init cronet so ok , engine " + (engine == null ? " is null" : "ok"));
        } else {
            CronetUtils.logWarning("init cronet so failed");
        }
    }

    /**
     * Sets up the host provider, the Horn registration and the first engine start. The anonymous
     * provider reads the application context, city id and UUID on every call rather than caching
     * them. A null context returns before anything, including the library load at the end.
     */
    public static void initialize(Context argContext) {
        if (argContext == null) {
            return;
        }
        final CronetHostProvider hostProvider = new CronetHostProvider() {
            @Override
            public Context getContext() {
                return argContext.getApplicationContext();
            }

            @Override
            public long getCityId() {
                return CitySingleton.getInstance().getCityId();
            }

            @Override
            public String getUuid() {
                return GetUUID.getInstance().getSyncUUID(argContext.getApplicationContext(), null);
            }

            @Override
            public void onPlatformCodeRead() {

            }

            @Override
            public boolean isInternalBuild() {
                return "meituaninternaltest".equals(null);
            }
        };

        // Double-checked locking on the volatile initialized flag, so concurrent callers run the
        // setup body at most once successfully.
        if (!CronetConfigManager.initialized) {
            synchronized (CronetConfigManager.class) {
                if (!CronetConfigManager.initialized) {
                    try {
                        CronetConfigManager.hostProvider = hostProvider;
                        // Only raises initState, so a further state already reached is kept.
                        if (CronetConfigManager.initState < 1) {
                            CronetConfigManager.initState = 1;
                        }
                        Context context = hostProvider.getContext();
                        CronetConfigManager.appContext = context == null ? null : context.getApplicationContext();

                        HashMap<String, Object> hornKeyMap = new HashMap<>();
                        hornKeyMap.put("ci", CronetConfigManager.hostProvider == null ? -1L : CronetConfigManager.hostProvider.getCityId());
                        hornKeyMap.put("buildVersion", getBuildVersion());
                        // abSeed is a fresh random integer from 0 to 9999, drawn each time the
                        // setup body runs.
                        hornKeyMap.put("abSeed", new Random().nextInt(10000));

                        // Registered before loadConfig so that later remote pushes reach
                        // HornConfigCallback, which calls updateConfig and then initEngine.
                        Horn.register("met-cronet-config", HornConfigCallback.INSTANCE, hornKeyMap);
                        // Initialize immediately from the cached configuration
                        com.meituan.cronet.config.CronetConfig config = loadConfig();
                        if (config != null) {
                            initEngine();
                        }

                        // isFeatureEnabled(String) goes through loadConfig, so these flags come
                        // from the snapshot just cached. With no config, all three read false.
                        boolean enable = isFeatureEnabled("is_fix_redirect_enable");
                        com.sankuai.meituan.retrofit2.ext.CompressionConfig.setFixRedirectEnable(enable);
                        //Port Retrofit streaming switch
                        boolean streamingEnabled = CronetConfigManager.isFeatureEnabled("enable_mt_streaming");
                        com.sankuai.meituan.retrofit2.ext.CompressionConfig.setStreamingEnable(streamingEnabled);
                        if (currentConfig != null) {
                            int streamingBuffer = currentConfig.streamingBuffer;
                            com.sankuai.meituan.retrofit2.ext.CompressionConfig.streamingBufferSize.set(streamingBuffer);
                        }
                        AtomicInteger streamingBufferSize = com.sankuai.meituan.retrofit2.ext.CompressionConfig.streamingBufferSize;
                        boolean enableMetricx = isFeatureEnabled("is_retrofit_metricx_enable");
                        com.sankuai.meituan.retrofit2.ext.CompressionConfig.setMetricxEnable(enableMetricx);

                        CronetConfigManager.initialized = true;
                    } catch (Throwable _ex) {
                        _ex.printStackTrace();
                    }
                }
            }
        }
        // Runs on every non-null call, including after setup has completed or failed.
        CronetLibraryLoader2.init(argContext);
    }

    /**
     * Parses a remote JSON string into currentConfig, and an empty string leaves the current
     * config untouched. When the config already loaded has abtestConfig.enable true and a context
     * exists, the string is first merged by CronetUtils.mergeJson with the exp_list names and a
     * key from CronetInnerServiceImpl. So the A/B switch for one push is governed by the config
     * before it. Any parse exception sets currentConfig to null, raises initState to at least 3
     * and reports the failure. This includes the NullPointerException at rawConfig when Gson
     * returns null for a literal JSON null.
     */
    public static void updateConfig(String remoteConfig) {
        try {
            if (TextUtils.isEmpty(remoteConfig)) {
                return;
            }

            // Check if the abtest config is enabled
            boolean abtestInitialized = false;
            try {
                //noinspection ConstantConditions
                JsonObject abtestConfig = currentConfig == null ? null : currentConfig.abtestConfig;

                if (abtestConfig != null && abtestConfig.has("enable")) {
                    // A non-primitive enable value makes getAsBoolean throw, which the catch turns
                    // into false.
                    abtestInitialized = abtestConfig.get("enable").getAsBoolean();
                }
            } catch (Throwable _ex) {
                abtestInitialized = false;
            }
            if (abtestInitialized && appContext != null) {
                String key = CronetInnerServiceImpl.getAbTestConfigKey(appContext);

                List<String> exp = null;
                try {
                    //noinspection ConstantConditions
                    JsonObject abtestConfig = currentConfig == null ? null : currentConfig.abtestConfig;

                    if (abtestConfig != null && abtestConfig.has("exp_list")) {
                        JsonArray array = abtestConfig.get("exp_list").getAsJsonArray();
                        if (array != null) {
                            exp = new ArrayList<>();
                            for (JsonElement json : array) {
                                // An element that cannot be read as a string throws. That discards
                                // the whole list, and the merge then receives null.
                                exp.add(json.getAsString());
                            }
                        }
                    }
                } catch (Throwable _ex) {
                    exp = null;
                }
                remoteConfig = CronetUtils.mergeJson(gson, exp, remoteConfig, key);
                CronetInnerServiceImpl.onAbTestConfigApplied(appContext);
            }

            currentConfig = gson.fromJson(remoteConfig, CronetConfig.class);
            // rawConfig holds the merged text. initEngine compares it with engineKey, and
            // applyRuntimeSettings passes it to native code.
            currentConfig.rawConfig = remoteConfig;

        } catch (Exception _ex) {
            currentConfig = null;
            if (initState < 3) {
                initState = 3;
            }

            CronetReporter.reportParseFailure(_ex.getMessage(), Log.getStackTraceString(_ex));
        }
    }

    /**
     * Pushes the loaded config and runtime state to the native layer. In order, it snapshots the
     * config into lastConfig, passes its raw JSON and temp section to N, installs the metrics
     * callback and optionally registers the NQE adaptor. It then sends the current network type,
     * starts DNS pre-resolution and finally sends the platform code and UUID. Failures in the
     * config and network-type steps are swallowed locally and the rest still run. A failure in any
     * other step ends the method in the outer catch.
     */
    public static void applyRuntimeSettings(Context argContext) {
        try {
            CronetConfig snapshot = currentConfig != null ? currentConfig : loadConfig();
            // lastConfig becomes null here when nothing is loaded, which makes
            // matchesCertificateIgnoreHint and isPhoenixRetryEnabled return false.
            lastConfig = snapshot;
            if (snapshot != null) {
                try {
                    N.MsnFAHSK(snapshot.rawConfig);
                    if (snapshot.ignoreCertificateDateHints != null
                            && !snapshot.ignoreCertificateDateHints.isEmpty()) {
                        // Only a non-empty hint list installs the handler; an empty or missing
                        // list leaves z.m as it was.
                        z.m = DefaultIdProvider.ignoreCertDateHandler;
                    }
                    if (snapshot.tempConfig != null) {
                        N.MHdAeiBK(snapshot.tempConfig.toString());
                    }
                } catch (Throwable _ex) {
                    _ex.printStackTrace();
                }
            }

            // Set report callback
            CronetMetricsCallback metricsCallback = CronetMetricsCallback.metricsInstance;

            // Timing data
            N.MVfcgPQi();
            MTRequestMetricsReportAdaptor.a = metricsCallback;

            
            // This flag is read from currentConfig.tempConfig under nqe_report_dolphin_enable.
            if (isNqeDolphinReportEnabled()) {
                NqeStateHolder.getInstance().registerAdaptor();
            }

            // Pass the current network type to Cronet
            try {
                // If reading the status throws, the listener registration on the next lines is
                // skipped as well.
                int netWorkType = com.dianping.nvnetwork.shark.monitor.NetStatusMonitor.getInstance().getNetStatus().getType();
                N.Mr9UpVN5(netWorkType);
                com.dianping.nvnetwork.shark.monitor.NetStatusMonitor.getInstance().registerCronetListener();
            } catch (Throwable _ex) {
            }

            //Pre-resolve dns
            CronetConfig config = currentConfig != null ? currentConfig : loadConfig();
            if (config != null && config.prednsqueryConfig != null) {
                CronetNativeDNS.preconnectDns(argContext, config.prednsqueryConfig);
            }
            if (hostProvider != null) {
                // With a provider present, getPlatformCode returns 10 and also calls
                // onPlatformCodeRead, so platformCode is the string "10".
                String platformCode = String.valueOf(getPlatformCode());
                String uuid = hostProvider == null ? "" : hostProvider.getUuid();
                Objects.requireNonNull(hostProvider);
                N.M5xW7o9E(platformCode, uuid, "1");
            }
        } catch (Throwable _ex) {
            _ex.printStackTrace();
        }
    }

    public static boolean matchesCertificateIgnoreHint(String argUrl) {
        try {
            if (TextUtils.isEmpty(argUrl) || lastConfig == null
                    || lastConfig.ignoreCertificateDateHints == null
                    || lastConfig.ignoreCertificateDateHints.isEmpty()) {
                return false;
            }
            for (String hint : lastConfig.ignoreCertificateDateHints) {
                if (argUrl.contains(hint)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns the first non-null config this method ever stored. Without a provider it returns
     * null and caches nothing. Otherwise it parses the Horn cache through updateConfig, which
     * replaces currentConfig, and stores currentConfig. If that is still null, because there was
     * no cached string and no earlier push or because parsing failed, the cache stays empty and
     * the next call tries again.
     */
    public static CronetConfig loadConfig() {
        if (CronetConfigManager.configCache.get() != null) {
            return CronetConfigManager.configCache.get();
        }
        if (hostProvider == null) {
            return null;
        }
        // Fetch from the Horn cache
        String config_json = Horn.accessCache("met-cronet-config");
        if (!TextUtils.isEmpty(config_json)) updateConfig(config_json);
        configCache.set(currentConfig);
        return currentConfig;
    }

    public static boolean isRedirectCheckEnabled() {
        if (currentConfig == null) {
            return false;
        }
        return currentConfig.checkSameSchemeRedirect;
    }

    /**
     * -1 without a provider; otherwise 10 after calling onPlatformCodeRead().
     */
    public static int getPlatformCode() {
        if (hostProvider == null) {
            return -1;
        }
        hostProvider.onPlatformCodeRead();
        return 10;
    }

    public static int getBabelReportRate() {
        CronetConfig config = currentConfig;
        if (config == null) return 100;
        return config.babelReportRate;
    }

    public static String getBuildVersion() {
        if (TextUtils.isEmpty(CronetConfigManager.buildVersion) && !TextUtils.isEmpty("")) {
            try {
                CronetConfigManager.buildVersion = (String) null + "." + "".split("\\.")[1];
            } catch (Throwable ex) {
                CronetConfigManager.buildVersion = "";
            }
        }
        return CronetConfigManager.buildVersion;
    }

    /**
     * Looks up argKey only in the config's tempConfig section. It returns true only for a JSON
     * primitive that Gson reads as true: a boolean true or a string such as "true". A number such
     * as 1 reads as false. Objects, arrays, JSON null, a missing key or section and a null config
     * all give false.
     */
    public static boolean isFeatureEnabled(CronetConfig argConfig, String argKey) {
        if (argConfig == null) {
            return false;
        }
        try {
            JsonObject config = argConfig.tempConfig;

            if (config != null) {
                JsonElement flag;
                boolean flag_bool = false;
                if (config.has(argKey) && (flag = config.get(argKey)) != null) {
                    if (flag.isJsonPrimitive()) {
                        flag_bool = flag.getAsBoolean();
                    }
                }
                return flag_bool;
            }

        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
        return false;
    }

    public static boolean isInternalBuild() {
        return CronetConfigManager.hostProvider != null && CronetConfigManager.hostProvider.isInternalBuild();
    }

    /**
     * Reads the cached snapshot from loadConfig, whereas isConfigFlagEnabled reads currentConfig,
     * so the two can disagree after a later Horn update.
     */
    public static boolean isFeatureEnabled(String argKey) {
        return isFeatureEnabled(loadConfig(), argKey);
    }

    public static int getMetricsReportRate() {
        CronetConfig config = currentConfig;
        if (config == null) return 100;
        return config.metricsReportRate;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Gives null rather than an empty list when there are no hints or no config.
     */
    public static List<String> getQuicHints() {
        CronetConfig config = CronetConfigManager.currentConfig;
        if (config == null || config.quicHints == null || config.quicHints.isEmpty()) {
            return null;
        }

        return config.quicHints;
    }

    /**
     * The main process always passes. Any other process passes only when its current name appears
     * exactly in processNameList. Without an app context it fails, so initEngine does nothing
     * before initialize has set appContext.
     */
    private static boolean inWhiteList(CronetConfig config) {
        if (appContext == null) {
            return false;
        }
        if (!ProcessUtils.isMainProcess(appContext)) {
            if (config.processNameList == null || config.processNameList.isEmpty()) {
                return false;
            }
            String processName = ProcessUtils.getCurrentProcessName();
            return config.processNameList.contains(processName);
        }
        return true;
    }

    public static String getUuid() {
        return hostProvider == null ? "" : hostProvider.getUuid();
    }

    public static boolean isNqeDolphinReportEnabled() {
        return isConfigFlagEnabled("nqe_report_dolphin_enable");
    }

    public static boolean isAddLogListenerEnabled() {
        return isConfigFlagEnabled("is_add_log_listener");
    }

    /**
     * Reads lastConfig, so it reflects only a config already applied by applyRuntimeSettings. A
     * missing section, a missing key or a value that cannot be read as boolean gives false.
     */
    public static boolean isPhoenixRetryEnabled() {
        try {
            CronetConfig snapshot = lastConfig;
            if (snapshot == null || snapshot.phoenixRetryConfig == null
                    || !snapshot.phoenixRetryConfig.has("enable")) {
                return false;
            }
            return snapshot.phoenixRetryConfig.get("enable").getAsBoolean();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isQuicEnabled() {
        if (currentConfig == null) return false;
        // QUIC counts as on only when the main switch is also on.
        return currentConfig.enable && currentConfig.quicEnable;
    }

    public static void setInitState() {
        // Unlike the other steps, this sets initState unconditionally and can lower it.
        initState = 7;
    }

    public static boolean isComplexConnectEnabled() {
        if (currentConfig == null) return false;
        return currentConfig.useComplexConnect;
    }

    public static boolean isDynamicSoEnabled() {
        // Uses the cached first snapshot, so later pushes that change useDynSoNew are not seen
        // here.
        CronetConfig config = loadConfig();
        return config != null && config.useDynSoNew;
    }

    public static boolean isConfigFlagEnabled(String argFlag) {
        return isFeatureEnabled(currentConfig, argFlag);
    }
}
