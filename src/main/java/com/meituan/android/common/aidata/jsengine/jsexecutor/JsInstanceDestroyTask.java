/*
 * Runnable that calls the script function destroyInstance for one instance id on an engine's
 * JSExecutor. It passes the id both as the invocation target and as the single argument, and
 * reports failures through the engine's notifyError with code -1.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import com.dianping.jscore.Value;
import com.meituan.android.common.aidata.jsengine.utils.JsResultCallback;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

/**
 * Destroy JS instance task
 */
public final class JsInstanceDestroyTask implements Runnable {

    public final JsExecutorWrapper engine;
    public final String bundleName;
    public final String instanceId;
    public final JsResultCallback callback;


    public JsInstanceDestroyTask(JsExecutorWrapper engine, String bundleName, String instanceId) {
        this.engine = engine;
        this.bundleName = bundleName;
        this.instanceId = instanceId;
        this.callback = null;
    }



    @Override
    public final void run() {
        String threadName = Thread.currentThread().getName();
        Value jsInstanceValue = instanceId != null ? new Value(instanceId) : new Value();
        Value[] args = new Value[]{jsInstanceValue};
        // A missing executor raises a NullPointerException on the next line, and the catch reports
        // it like any other failure.
        try {
            // 执行js
            engine.jsExecutor.invokeMethod(instanceId, "destroyInstance", args);
        } catch (Exception e) {
            e.getMessage();
            // callback is null from the only constructor, so notifyError always receives a null
            // callback here.
            engine.notifyError(bundleName, callback, new BlueException("error:" + e.getMessage(),
                    "-1"));
        }
    }

}
