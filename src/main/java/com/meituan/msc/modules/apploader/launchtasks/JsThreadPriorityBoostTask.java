/*
 * Synchronous launch task that asks the engine's ServiceEngineModule to bind to a big CPU core; it
 * does nothing when that module is absent and returns null either way.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.SyncLaunchTask;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class JsThreadPriorityBoostTask extends SyncLaunchTask {
    public final MSCEngine engine;

    public JsThreadPriorityBoostTask(final MSCEngine engine) {
        super("JSThreadPriorityBoost");
        this.engine = engine;
    }

    @Override
    public final Object executeTaskSync(TaskContext context) {
        MSCLogger.log("QuickJsBindBigCoreTask", "executeTaskSync");
        final ServiceEngineModule bizEngine = engine.getModule(ServiceEngineModule.class);
        if (bizEngine == null) {
            return null;
        }
        bizEngine.bindCpuBigCore();
        return null;
    }
}
