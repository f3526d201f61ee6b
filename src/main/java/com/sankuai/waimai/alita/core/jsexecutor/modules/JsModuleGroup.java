/*
 * Base for a named set of JS bridge modules; subclasses supply the name and register modules into
 * a map handed out by reference.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import java.util.HashMap;
import java.util.Map;

public abstract class JsModuleGroup {
    public final HashMap modules = new HashMap<>();

    public final void register(String name, BaseJsModule module) {
        this.modules.put(name, module);
    }

    public final Map<String, BaseJsModule> getModules() {
        return this.modules;
    }

    public abstract String getName();
}
