package com.sankuai.meituan.android.knb.util;

import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug panel's script settings, kept in the container's config: VConsole on or off, script
 * injection on or off, and which of the debug scripts are injected.
 */
public final class JsInjector {
    private static final JsInjector INSTANCE = new JsInjector();

    private final List<KNBConfigEntity.DebugJsInject> debugList = new ArrayList<>();

    private JsInjector() {
    }

    public static JsInjector getInstance() {
        return INSTANCE;
    }

    public boolean enableVConsole() {
        return KNBConfig.getBooleanConfig("debug_vconsole", false);
    }

    public void setVConsoleable(boolean enable) {
        KNBConfig.setBooleanConfig("debug_vconsole", enable);
    }

    public boolean enableJsInject() {
        return KNBConfig.getBooleanConfig("debug_js_inject", false);
    }

    public void setJsInjectable(boolean enable) {
        KNBConfig.setBooleanConfig("debug_js_inject", enable);
    }

    /** The scripts the panel offers. */
    public List<KNBConfigEntity.DebugJsInject> getDebugList() {
        return debugList;
    }

    public boolean enableInject(String labelId) {
        return KNBConfig.getBooleanConfig("debug_js_inject_" + labelId, false);
    }

    public void addInjectId(String labelId) {
        KNBConfig.setBooleanConfig("debug_js_inject_" + labelId, true);
    }

    public void removeInjectId(String labelId) {
        KNBConfig.setBooleanConfig("debug_js_inject_" + labelId, false);
    }
}
