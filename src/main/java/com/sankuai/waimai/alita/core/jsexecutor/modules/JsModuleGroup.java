package com.sankuai.waimai.alita.core.jsexecutor.modules;

import java.util.HashMap;
import java.util.Map;

public abstract class JsModuleGroup {
    public final HashMap modules = new HashMap<>();

    /**
     * A module registered under an existing name replaces the earlier one.
     */
    public final void register(String str, BaseJsModule baseJsModule) {
        this.modules.put(str, baseJsModule);
    }

    public final Map<String, BaseJsModule> getModules() {
        return this.modules;
    }

    public abstract String getName();
}
