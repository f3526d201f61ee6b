package com.meituan.passport.standard;

import com.dianping.codelog.CodeLogger;
import com.meituan.msc.modules.devtools.DevToolsUtils;

/**
 * Moved unchanged out of the grab-bag PassportUtils: nothing calls it, and DevToolsUtils.init(CodeLogger)
 * is explained nowhere in the tree, so it stays out of the build.
 */
public final class DevToolsInit {
    public static void initDevTools() {
        DevToolsUtils.init(CodeLogger.getInstance());
    }
}
