/*
 * Supplies the platform init config with exactly one JS module group: a new JsModule in a fresh
 * list built on each call.
 */
package com.sankuai.waimai.alita.platform;

import com.sankuai.waimai.alita.core.jsexecutor.modules.JsModule;
import com.sankuai.waimai.alita.core.jsexecutor.modules.JsModuleGroup;
import com.sankuai.waimai.alita.platform.init.PlatformInitConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : JSModule提供器, 用于获取到需要使用的JS模块
 */
public final class JsModuleProvider implements PlatformInitConfig {
    @Override
    public final List<JsModuleGroup> getModules() {
        // Callers get a new mutable list on every call.
        ArrayList<JsModuleGroup> moduleList = new ArrayList<>();
        moduleList.add(new JsModule());
        return moduleList;
    }
}
