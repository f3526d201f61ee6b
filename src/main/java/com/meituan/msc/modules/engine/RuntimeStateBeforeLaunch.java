package com.meituan.msc.modules.engine;

/** What a runtime had done before a launch took it: nothing yet, a preload, or a kept-alive run. */
public enum RuntimeStateBeforeLaunch {
    NEW,
    BASE_PRELOADED,
    BIZ_PRELOADED,
    KEEP_ALIVE
}
