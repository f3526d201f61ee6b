// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): the engine's start parameters.
package com.sankuai.waimai.alita.platform.init;

import com.sankuai.waimai.alita.platform.debug.DebugConfig;

public final class InitParams {
    private IGlobalConfig globalConfig;
    private DebugConfig debugConfig;

    public static InitParams create() {
        return new InitParams();
    }

    public InitParams setGlobalConfig(IGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
        return this;
    }

    public InitParams setDebugConfig(DebugConfig debugConfig) {
        this.debugConfig = debugConfig;
        return this;
    }

    public DebugConfig getDebugConfig() {
        return debugConfig;
    }
}
