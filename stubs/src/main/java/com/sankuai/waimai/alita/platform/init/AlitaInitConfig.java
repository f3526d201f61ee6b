// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): the engine's remote
// settings. None can be fetched, so the JS-thread check stays on.
package com.sankuai.waimai.alita.platform.init;

public final class AlitaInitConfig {
    public static boolean isThreadCheckDisabled() {
        return false;
    }
}
