package com.sankuai.waimai.alita.platform.init;

import com.sankuai.waimai.alita.core.jsexecutor.modules.JsModuleGroup;

import java.util.List;

/** What a platform adds to Alita at init: its groups of JS modules. */
public interface PlatformInitConfig {
    List<JsModuleGroup> getModules();
}
