package com.sankuai.waimai.alita.platform.debug;

import com.sankuai.waimai.alita.platform.init.AlitaPlatformInit;

/** The engine's debug switch, as the host's DebugConfig given at init sets it. */
public final class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    public static DebugSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return AlitaPlatformInit.isDebug();
    }
}
