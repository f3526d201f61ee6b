/*
 * Holds the SDK's feature switches in one shared instance. init picks defaults from an app id
 * worked out from the package name, overlays the cached remote config, and registers callbacks
 * that overlay later pushes; it also installs the network-environment and fingerprint plugins.
 * applyConfig is the one place where a config JSON becomes field values, and it ends by calling
 * logConfig to write a summary. The getters expose these fields to the request path. Fields are
 * public and are rewritten from the config callbacks, so readers get whatever was last applied.
 */
package com.dianping.dataservice.mapi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.shield.dynamic.processor.RouterUtils;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.android.yoda.plugins.PluginManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MAPI SDK 配置管理类
 * 单例模式，负责管理所有配置信息
 *
 */
public final class MApiConfig {

    // 配置项
    public boolean fallbackEnabled;
    public boolean retryEnabled;
    public boolean cacheEnabled;
    public boolean forceSignEnabled;
    /**
     * Request paths exempt from forced signing; each applied config replaces the whole set,
     * leaving it empty when the config lacks the key.
     */
    public HashSet<String> forceSignBlackList;
    public boolean wrapSafeRequest;
    public boolean lfpEnabled;
    /**
     * 0 drops the whole fingerprint when it is longer than lfpMaxShrinkLength, 1 cuts its
     * top-level arrays to lfpMaxShrinkArraySize, and any other value leaves it as is; see
     * LfpHeaderUtils.shrinkLfpValue.
     */
    public int lfpShrinkMode;
    public int lfpMaxShrinkLength;
    public int lfpMaxShrinkArraySize;
    /**
     * Maps a URL path to the query keys checked before adding the fingerprint header; an empty
     * array means every request to that path gets it.
     */
    public HashMap<String, String[]> lfpPathRules;
    /**
     * The raw JSON text of the path rules, printed by logConfig.
     */
    public String lfpRules;
    public boolean riskComponentEnabled;
    public boolean customSchedulerEnabled;
    public boolean mapiLastInterceptorEnabled;

    // 配置状态
    public volatile boolean initialized;
    public Context context;
    /**
     * Rewritten by the second Horn callback in init from the "pop" key, defaulting to true.
     */
    public boolean popEnabled;

    // 单例实现
    public static MApiConfig getInstance() {
        // The shared instance is created when InstanceHolder is first loaded, which happens on the
        // first call here.
        return InstanceHolder.INSTANCE;
    }

    // 构造函数
    public MApiConfig() {
        // Defaults before init: fingerprint header off, shrink mode 1 with 6000 characters and 10
        // array items, risk component on. The fallback, retry and cache flags keep Java's default
        // of false.
        this.initialized = false;
        this.popEnabled = true;
        this.forceSignEnabled = false;
        this.forceSignBlackList = new HashSet<>();
        this.wrapSafeRequest = false;
        this.lfpEnabled = false;
        this.lfpShrinkMode = 1;
        this.lfpMaxShrinkLength = 6000;
        this.lfpMaxShrinkArraySize = 10;
        this.lfpPathRules = new HashMap<>();
        this.lfpRules = "";
        this.riskComponentEnabled = true;
        this.customSchedulerEnabled = false;
        this.mapiLastInterceptorEnabled = false;
    }

    /**
     * 解析路径规则配置
     */
    public static HashMap<String, String[]> parsePathRules(JSONArray jsonArray) {
        // Turns [{"path":"/a","location_queries":["lat"]},{"path":"/b"}] into {"/a": ["lat"],
        // "/b": []}. Items that are not objects or lack a path are skipped, and a repeated path
        // keeps its last entry. Any failure yields an empty map, never null.
        try {
            final HashMap<String, String[]> pathRules = new HashMap<>();

            if (jsonArray == null || jsonArray.length() <= 0) {
                return pathRules;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                final String path = item.optString("path");
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                final JSONArray queries = item.optJSONArray("location_queries");
                // An empty array rather than null, so the header builder treats the path as
                // matching every request.
                if (queries == null || queries.length() == 0) {
                    pathRules.put(path, new String[0]);
                    continue;
                }

                final String[] locationQueries = new String[queries.length()];
                for (int j = 0; j < queries.length(); j++) {
                   locationQueries[j]  = queries.optString(j);
                }
                pathRules.put(path, locationQueries);
            }

            return pathRules;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return new HashMap<>();
    }

    public static int resolveAppId(Context context) {
        // A null context is treated like an unknown package and falls through to the provider's
        // app id.
        String packageName = context == null ? "" : context.getPackageName();
        // startsWith accepts any package name with this prefix, whereas the next check needs an
        // exact match.
        if (packageName != null && packageName.startsWith("com.dianping.v1")) {
            return 1;
        } else if ("com.sankuai.meituan".equals(packageName)) {
            return 10;
        } else {
            final int appid = MApiServiceConfig.getProvider().appid();
            // Provider ids 0 and 10 both become -1, so only the exact package name above resolves
            // to 10; a provider id of 7, for example, is returned as 7.
            return (appid == 0 || appid == 10) ? -1 : appid;
        }
    }

    public final void init(Context context) {
        // The flag is set before any setup, so a repeated call does nothing.
        if (initialized) {
            return;
        }
        initialized = true;
        this.context = context;

        this.fallbackEnabled = false;
        this.retryEnabled = false;
        this.cacheEnabled = false;
        int appid = resolveAppId(context);
        String appPackageName = context == null ? "" : context.getPackageName();

        this.customSchedulerEnabled = false;

        // 安全
        if (appid == 1) {
            this.lfpEnabled = true;
            this.forceSignEnabled = true;
            this.wrapSafeRequest = true;
        } else {
            this.lfpEnabled = false;
            this.forceSignEnabled = false;
            this.wrapSafeRequest = false;
        }

        // 创建配置缓存监听器
        String configKey = "mapi_sdk_config_v2";
        // The cached copy is applied first, so its settings hold before the first remote push
        // arrives; an empty cache leaves the defaults in place.
        String cacheRes = Horn.accessCache(configKey);
        applyConfig(cacheRes, "cache");

        HashMap<String, String> tags = new HashMap<>();
        // The app id and package name go along as tags with the registration.
        tags.put("appid", "" + appid);
        tags.put("apppackagename", appPackageName);

        Horn.register(configKey, new HornCallback() {
            @Override
            public void onChanged(boolean available, String result) {
                // Unavailable or empty pushes are ignored, keeping the last applied values.
                if (!available || TextUtils.isEmpty(result)) {
                    return;
                }
                applyConfig(result, "realtime");
            }
        }, tags);

        // set up NetEnvPlugin
        PluginManager.getInstance().registerNetEnvPlugin(new NetEnvPlugin() {
            @Override
            public int getNetEnv() {
                Objects.requireNonNull(MApiConfig.this);
                // Reports network environment 1 for every call.
                return 1;
            }
        });

        // set up FingerprintPlugin
        PluginManager.getInstance().registerFingerprintPlugin(new DpidFingerprintProvider());

        // 监听pop配置
        Horn.register("mapi_mtsi", new HornCallback() {
            @Override
            public void onChanged(boolean found, String config) {
                // Only the "pop" key is read here. Unparseable JSON leaves popEnabled as it was,
                // and a config without the key sets it to true.
                if (found) {
                    try {
                        JSONObject jsonObject = new JSONObject(config);
                        popEnabled = jsonObject.optBoolean("pop", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public final Set<String> getForceSignBlackList() {
        // Returns the live set; the next applied config replaces it with a new set rather than
        // changing this one.
        return this.forceSignBlackList;
    }

    public final HashMap<String, String[]> getLfpPathRules() {
        return this.lfpPathRules;
    }

    public final int getLfpShrinkMode() {
        return lfpShrinkMode;
    }

    public final int getLfpMaxShrinkArraySize() {
        return lfpMaxShrinkArraySize;
    }

    public final int getLfpMaxShrinkLength() {
        return lfpMaxShrinkLength;
    }

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public final boolean isFallbackEnabled() { return fallbackEnabled; }

    /** The request log of the mapi layer follows the same debug flag. */
    public final boolean isLogEnabled() { return fallbackEnabled; }

    public final boolean isRetryEnabled() {
        return retryEnabled;
    }

    public final boolean isCustomSchedulerEnabled() {
        return customSchedulerEnabled;
    }

    public final boolean isForceSignEnabled() {
        return forceSignEnabled;
    }

    public final boolean isMapiLastInterceptorEnabled() {
        return mapiLastInterceptorEnabled;
    }

    public final boolean isLfpEnabled() { return lfpEnabled; }

    public final boolean isRiskComponentEnabled() {
        // Needs both the config flag and RouterUtils' check against the context saved by init.
        return riskComponentEnabled && RouterUtils.isRiskCheckEnabled(context);
    }

    public final boolean isWrapSafeRequest() {
        return wrapSafeRequest;
    }

    public final boolean isPopEnabled() {
        return popEnabled;
    }

    public final void applyConfig(String cacheRes, String tag) {
        try {
            // An empty input leaves every field unchanged and logs nothing.
            if (TextUtils.isEmpty(cacheRes)) {
                return;
            }

            final JSONObject configObj = new JSONObject(cacheRes);
            // Each optBoolean or optInt call keeps the current value when the key is absent, so
            // {"wrap_safe_request":true} changes that flag but still resets the blacklist and path
            // rules to empty.
            this.forceSignEnabled = configObj.optBoolean("enable_force_sign", this.forceSignEnabled);

            HashSet<String> blackList = new HashSet<>();
            try {
                JSONArray arr = configObj.optJSONArray("disable_force_sign_path_set");
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        blackList.add(arr.getString(i));
                    }
                }
            } catch (Throwable t) {
                // One bad blacklist entry discards the whole list rather than keeping part of it.
                t.printStackTrace();
                blackList = new HashSet<>();
            }
            this.forceSignBlackList = blackList;

            this.wrapSafeRequest = configObj.optBoolean("wrap_safe_request", this.wrapSafeRequest);

            this.lfpEnabled = configObj.optBoolean("enable_add_additional_lfp_header", this.lfpEnabled);
            this.lfpShrinkMode = configObj.optInt("lfp_shrink_mode", this.lfpShrinkMode);
            this.lfpMaxShrinkLength = configObj.optInt("lfp_shrink_max_length", this.lfpMaxShrinkLength);
            this.lfpMaxShrinkArraySize = configObj.optInt("lfp_shrink_max_array_size", this.lfpMaxShrinkArraySize);

            try {
                final JSONArray arr = configObj.optJSONArray("append_lfp_path_rule");
                // Unlike the flags, the path rules are always replaced; without the key they
                // become an empty map and lfpRules an empty string.
                this.lfpPathRules = parsePathRules(arr);
                this.lfpRules = arr == null ? "" : arr.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                this.lfpPathRules = new HashMap<>();
            }

            this.riskComponentEnabled = configObj.optBoolean("enable_risk_component", this.riskComponentEnabled);
            this.customSchedulerEnabled = configObj.optBoolean("enable_custom_scheduler", this.customSchedulerEnabled);
            this.mapiLastInterceptorEnabled = configObj.optBoolean("enable_mapi_last_interceptor", this.mapiLastInterceptorEnabled);

            // The summary is logged only after the config parsed without error.
            logConfig(tag);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void logConfig(String tag) {
        StringBuilder blackList = new StringBuilder();
        // Entries are joined with a trailing comma, so {"/a","/b"} gives "/a,/b," in hash order;
        // an empty or null set prints [].
        if (forceSignBlackList != null && forceSignBlackList.size() > 0) {
            for (String path : forceSignBlackList) {
                blackList.append(path);
                blackList.append(",");
            }
        } else {
            blackList.append("[]");
        }
        String msg = "[" + resolveAppId(context) + "/" + (context == null ? "" : context.getPackageName()) + "]" + "[" + tag + "] MAPI CONFIGS:" + "\n" +
                "ForceSign: " + forceSignEnabled + "\n" +
                " - ForceSignBlackList: " + blackList.toString() + "\n" +
                " - Wrap safe request: " + wrapSafeRequest + "\n" +
                "LFP: " + lfpEnabled + "\n" +
                " - LFP RULES: " + lfpRules + "\n" +
                " - LFP SHRINK MODE: " + lfpShrinkMode + "\n" +
                " - LFP MAX SHRINK LENGTH: " + lfpMaxShrinkLength + "\n" +
                " - LFP MAX SHRINK ARRAY: " + lfpMaxShrinkArraySize + "\n" +
                "ENABLE RISK COMPONENT: " + riskComponentEnabled + "\n" +
                "ENABLE CUSTOM SCHEDULER: " + customSchedulerEnabled;
        MApiLogger.logWarning(msg);
    }

    // 静态内部类用于实现单例
    public static final class InstanceHolder {
        /**
         * Built once, when the JVM initializes this holder class, which it does lazily under its
         * class-initialization lock.
         */
        public static final MApiConfig INSTANCE = new MApiConfig();
    }
}
