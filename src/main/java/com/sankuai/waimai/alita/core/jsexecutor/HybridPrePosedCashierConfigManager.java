/*
 * Keeps one untyped cache field whose contents depend on how the instance was built and which
 * methods are called on it. An instance built from a FingerprintContext serves as a ValueSupplier
 * through get(). The no-argument instance returned by getInstance holds a map from group name to
 * that group's module map, filled by registerAllModules and read by getModulesByName. The router
 * config and process tag getters each fill the same field lazily on first success and return that
 * cached value on later calls.
 */
package com.sankuai.waimai.alita.core.jsexecutor;

import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.ClientRouterInfoBean;
import com.meituan.android.cashier.common.RouterConfigHolder;
import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.fingerprint.FingerprintContext;
import com.sankuai.waimai.alita.core.jsexecutor.modules.BaseJsModule;
import com.sankuai.waimai.alita.core.jsexecutor.modules.JsModuleGroup;
import com.sankuai.waimai.alita.platform.init.PlatformInitConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class HybridPrePosedCashierConfigManager implements ValueSupplier {
    /**
     * Volatile so that getInstance's double-checked locking never hands out a partly built
     * instance.
     */
    public static volatile HybridPrePosedCashierConfigManager instance;
    // Holds the module map, the parsed router config, the process tag or the fingerprint context,
    // depending on how this instance was created and used.
    public Object cache;

    public HybridPrePosedCashierConfigManager(com.alipay.sdk.m.i0.b_2 source) {
    }

    @Override
    public final Object get() {
        // Reads the fingerprint value on every call rather than once; a cache holding a map or
        // string fails this cast.
        return FingerprintConfig2.getValue((FingerprintContext) this.cache);
    }

    public HybridPrePosedCashierConfigManager(FingerprintContext fingerprintContext) {
        this.cache = fingerprintContext;
    }

    public static ValueSupplier wrap(FingerprintContext fingerprintContext) {
        return new HybridPrePosedCashierConfigManager(fingerprintContext);
    }

    public HybridPrePosedCashierConfigManager() {
        // Group name maps to a name-to-module map; module registration and lookup both depend on
        // this shape.
        this.cache = new HashMap<>();
    }

    public final synchronized Map<String, BaseJsModule> getModulesByName(String name) {
        // Returns the stored inner map itself, or null for a group name never registered.
        return (Map<String, BaseJsModule>) ((Map) this.cache).get(name);
    }

    /**
     * Unsynchronized on its own and meant to run under registerAllModules' lock; null configs,
     * null groups and empty names are skipped.
     */
    public final void registerModules(PlatformInitConfig platformInitConfig) {
        if (platformInitConfig != null && !androidx.core.math.CommonUtils.isListEmpty(platformInitConfig.getModules())) {
            for (JsModuleGroup jsModuleGroup : platformInitConfig.getModules()) {
                if (jsModuleGroup != null) {
                    String name = jsModuleGroup.getName();
                    if (!TextUtils.isEmpty(name)) {
                        // The first group under a name is stored by reference, so a later group
                        // with the same name is merged into that first group's own map: groups
                        // "a"{x} then "a"{x', y} leave "a" as {x', y}.
                        if (((Map) this.cache).containsKey(name)) {
                            ((Map) ((Map) this.cache).get(name)).putAll(jsModuleGroup.getModules());
                        } else {
                            ((Map) this.cache).put(name, jsModuleGroup.getModules());
                        }
                    }
                }
            }
        }
    }

    /**
     * Holding the instance lock for the whole batch keeps getModulesByName from seeing a
     * half-merged group.
     */
    public final synchronized void registerAllModules(List<PlatformInitConfig> list) {
        if (!androidx.core.math.CommonUtils.isListEmpty(list)) {
            for (PlatformInitConfig platformInitConfig : list) {
                registerModules(platformInitConfig);
            }
        }
    }

    public final ClientRouterInfoBean parseClientRouterInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // An empty object "{}" yields null instead of an empty bean; a JSON array throws here
            // and also yields null.
            if (new JSONObject(json).length() == 0) {
                return null;
            }
            return GsonUtils2.getGsonWithAdapter().fromJson(json, ClientRouterInfoBean.class);
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("HybridPrePosedMTCashierConfigManager_getClientRouterInfoBean", e.getMessage());
            return null;
        }
    }

    public final boolean isMscEnabled() {
        return MSCConfig.isEnabled();
    }

    /**
     * Lookup order is the cached bean, then the cashier params' per-dispatcher entry, then the
     * global router config; once a bean is found it is returned for every later call whatever
     * params are passed.
     */
    public final ClientRouterInfoBean getHybridPrePosedConfig(CashierParams cashierParams) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("HybridPrePosedMTCashierConfigManager", "getHybridPrePosedMTCashierConfig");
        ClientRouterInfoBean clientRouterInfoBean = (ClientRouterInfoBean) this.cache;
        if (clientRouterInfoBean != null) {
            return clientRouterInfoBean;
        }
        if (cashierParams != null) {
            this.cache = parseClientRouterInfo(cashierParams.getPreDispatcherCashierConfig("hybrid_preposed_mtcashier"));
        }
        // A null result is not kept as a final answer, so later calls retry both sources.
        if (((ClientRouterInfoBean) this.cache) == null) {
            String config = RouterConfigHolder.getInstance().getConfig();
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            this.cache = parseClientRouterInfo(config);
        }
        return (ClientRouterInfoBean) this.cache;
    }

    public final String getProcessTag() {
        // The empty string returned before MSC is initialised is never cached, so a later call
        // after init builds the real tag; process "main" gives "[main]", no current process gives
        // "[?]".
        String cachedTag = (String) this.cache;
        if (cachedTag != null) {
            return cachedTag;
        }
        if (!MSCEnvHelper.isInited()) {
            return "";
        }
        MSCProcess process = MSCProcess.getCurrent();
        String tag = "[" + (process != null ? process.getProcessName() : "?") + "]";
        this.cache = tag;
        return tag;
    }

    public static HybridPrePosedCashierConfigManager getInstance() {
        if (instance == null) {
            synchronized (HybridPrePosedCashierConfigManager.class) {
                if (instance == null) {
                    instance = new HybridPrePosedCashierConfigManager();
                }
            }
        }
        return instance;
    }
}
