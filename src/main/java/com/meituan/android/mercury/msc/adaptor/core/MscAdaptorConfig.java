/*
 * Holds process-wide feature flags read from the Horn config key ddd_msc_adaptor_config_android.
 * The lazily created singleton applies the cached Horn value in its constructor, and
 * registerHornListener, which must be called separately, reapplies parseConfig on each successful,
 * non-empty update. Every getter goes through getInstance, so the first getter call creates the
 * instance and reads the cache.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class MscAdaptorConfig {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile MscAdaptorConfig instance;

    public static MscAdaptorConfig getInstance() {
        if (instance == null) {
            synchronized (MscAdaptorConfig.class) {
                if (instance == null) {
                    instance = new MscAdaptorConfig();
                }
            }
        }
        return instance;
    }

    /**
     * These initial values stay in effect when there is no cached config or the cached JSON fails
     * to parse.
     */
    public volatile boolean enableVersionCheck = false;
    public volatile boolean enablePkgExtraParamWhenCache = false;
    public volatile boolean enableLocalMscAppsWithPkgExtraParam = true;
    public volatile boolean enableCheckAndAddPkgExtraParam = true;
    public volatile boolean enableInterfaceMove = false;
    public volatile boolean enableUpdateHttpStatusToDDD = true;
    public volatile boolean enableMetaInfoAddColorTag = true;

    public MscAdaptorConfig() {
        // 读取缓存
        String config = Horn.accessCache("ddd_msc_adaptor_config_android");
        // With no cached value, every flag keeps its field default until a Horn update arrives.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        parseConfig(config);
    }

    // 注册horn
    public void registerHornListener() {
        Horn.register("ddd_msc_adaptor_config_android", new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                if (!success || TextUtils.isEmpty(result)) {
                    return;
                }
                parseConfig(result);
            }
        });
    }

    /**
     * Synchronized so that the constructor's cache read and a listener update cannot interleave
     * their writes. A key missing from the JSON resets its flag to the default, not to the
     * previous value; for example, a config of {} sets enableInterfaceMove to false and
     * enableMetaInfoAddColorTag to true.
     */
    public synchronized void parseConfig(String config) {
        try {
            // Invalid JSON throws here before any flag is assigned, so the empty catch leaves all
            // flags unchanged.
            JSONObject jsonObject = new JSONObject(config);
            enableVersionCheck = jsonObject.optBoolean("enable_version_check", false);
            enablePkgExtraParamWhenCache = jsonObject.optBoolean("enablePkgExtraParamWhenCache", false);
            enableLocalMscAppsWithPkgExtraParam = jsonObject.optBoolean("enableLocalMscAppsWithPkgExtraParam", true);
            enableCheckAndAddPkgExtraParam = jsonObject.optBoolean("enableCheckAndAddPkgExtraParam", true);
            // 读取但不使用
            jsonObject.optBoolean("enableCheckMetaInfoProductType", true);
            jsonObject.optBoolean("enableNotifyPreDownloadResult", true);
            enableInterfaceMove = jsonObject.optBoolean("enableInterfaceMove", false);
            enableUpdateHttpStatusToDDD = jsonObject.optBoolean("enableUpdateHttpStatusToDDD", true);
            enableMetaInfoAddColorTag = jsonObject.optBoolean("enableMetaInfoAddColorTag", true);
        } catch (Throwable e) {}
    }

    public static boolean isEnableVersionCheck() {
        return getInstance().enableVersionCheck;
    }

    public static boolean isEnablePkgExtraParamWhenCache() {
        return getInstance().enablePkgExtraParamWhenCache;
    }

    public static boolean isEnableLocalMscAppsWithPkgExtraParam() {
        return getInstance().enableLocalMscAppsWithPkgExtraParam;
    }

    public static boolean isEnableCheckAndAddPkgExtraParam() {
        return getInstance().enableCheckAndAddPkgExtraParam;
    }

    public static boolean isEnableInterfaceMove() {
        return getInstance().enableInterfaceMove;
    }

    public static boolean isEnableUpdateHttpStatusToDDD() {
        return getInstance().enableUpdateHttpStatusToDDD;
    }

    public static boolean isEnableMetaInfoAddColorTag() {
        return getInstance().enableMetaInfoAddColorTag;
    }
}
