// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): whether the engine
// was started in debug mode (the host's DebugConfig given to AlitaEngine.init).
package com.sankuai.waimai.alita.platform.init;

import com.sankuai.waimai.alita.platform.AlitaEngine;

public final class AlitaPlatformInit {
    public static boolean isDebug() {
        InitParams params = AlitaEngine.getInstance().getInitParams();
        return params != null && params.getDebugConfig() != null && params.getDebugConfig().isDebugEnabled();
    }
}
