// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): the host's debug switches.
package com.sankuai.waimai.alita.platform.debug;

public interface DebugConfig {
    boolean isReleaseBuild();

    boolean isDebugEnabled();

    boolean isLogEnabled();

    boolean isDevToolsEnabled();
}
