/*
 * Registers the bridge method finishCallBack, which logs the call and passes the task key, args
 * and callback id to the base class's finish handling.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.sankuai.waimai.alita.core.utils.AlitaLogger;

public final class FinishCallbackModule extends BaseJsModule {
    @Override
    public final String getName() {
        return "finishCallBack";
    }

    @Override
    public final void execute(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        AlitaLogger.i("JsBridge ", "finishCallBack", ": taskKey = ", taskKey, ", callbackId = ", callbackId, ", args = ", args);
        handleFinishCallback(taskKey, args, callbackId);
    }
}
