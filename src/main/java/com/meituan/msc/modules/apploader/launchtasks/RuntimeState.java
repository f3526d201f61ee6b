package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * What a page preload of a launch knows of it: the runtime, the log tag, whether the app's default
 * page and resources are warmed, and when the launch began.
 */
public final class RuntimeState {
    public final MSCEngine engine;
    public final String tag;
    public final boolean preloadDefault;
    public final long launchTime;

    public RuntimeState(MSCEngine engine, String tag, boolean preloadDefault, long launchTime) {
        this.engine = engine;
        this.tag = tag;
        this.preloadDefault = preloadDefault;
        this.launchTime = launchTime;
    }
}
