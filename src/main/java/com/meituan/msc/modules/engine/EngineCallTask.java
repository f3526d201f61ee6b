/*
 * Wraps one call to MSCEngine.handleState as a Runnable: the flag, app id and load callback are
 * fixed at construction and forwarded unchanged when an executor or handler later runs the task.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.framework.LoadCallback;

public final class EngineCallTask implements Runnable {
    public final boolean flag;
    public final MSCEngine engine;
    public final String appId;
    public final LoadCallback framework;


    public EngineCallTask(MSCEngine engine, boolean flag, String appId, LoadCallback framework) {
        this.engine = engine;
        this.flag = flag;
        this.appId = appId;
        this.framework = framework;
    }

    @Override
    public final void run() {
        engine.handleState(flag, appId, framework);
    }
}
