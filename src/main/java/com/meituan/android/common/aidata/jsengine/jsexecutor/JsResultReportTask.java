/*
 * Runnable that delivers one script result to its caller. It drops the result when the instance is
 * gone or no task is registered under taskKey. Otherwise it parses resultJson and calls the task's
 * callback, either with success plus timing data or with a failure. Because the task is removed
 * here, each registered task is answered at most once through this path.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.aidata.jsengine.common.JSResult;
import com.meituan.android.common.aidata.jsengine.instance.JsEngineManager;
import com.meituan.android.common.aidata.jsengine.utils.JsResultCallback;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

/**
 * JS execution result handling task
 */
public final class JsResultReportTask implements Runnable {

    public final JsExecutorWrapper engine;
    public final long startTime;
    public final String instanceId;
    public final String taskKey;
    public final String resultJson;
    public final long endTime;


    public JsResultReportTask(JsExecutorWrapper engine, long startTime, String instanceId, String taskKey, String resultJson, long endTime) {
        this.engine = engine;
        this.startTime = startTime;
        this.instanceId = instanceId;
        this.taskKey = taskKey;
        this.resultJson = resultJson;
        this.endTime = endTime;
    }


    @Override
    public final void run() {

        // startTime and endTime must both be SystemClock.elapsedRealtime values, since they are
        // compared with that clock or with times the task took from it.
        long processingDuration = SystemClock.elapsedRealtime() - startTime;
        long resultDuration = endTime;

        // instance不存在时，不必继续处理
        if (JsEngineManager.getInstance().getJsInstance(instanceId) == null) {
            return;
        }

        // 找到发送任务
        TimedJsTask task = JsTaskManager.getInstance().removeTask(taskKey);
        if (task == null) {
            return;
        }

        JsResultCallback callback = task.getCallback();
        // With no callback the task has still been removed, but nothing is reported.
        if (callback != null) {
            if (TextUtils.isEmpty(resultJson)) {
                BlueException blueException = new BlueException(
                        "result format is invalid",
                        "-180008");
                task.getCallback().onFailure(engine.bundleName, blueException);

            } else {
                JSResult result = new JSResult(resultJson);
                if (result.isSuccess()) {
                    // 补充耗时信息
                    long jsResultDuration = resultDuration - task.getRunStartTime();
                    // The result duration runs from run start to endTime: a task run at 1000 ms
                    // with endTime 1250 ms gives 250. Scheduling is the task's own wait, so a task
                    // created at 900 ms gives 100.
                    long schedulingDuration = task.getWaitDuration();
                    result.setResultDuration(jsResultDuration);
                    result.setScheduleDuration(schedulingDuration);
                    result.setProcessDuration(processingDuration);
                    callback.onSuccess(engine.bundleName, instanceId, result);
                } else {
                    String msg = result.getMessage();
                    BlueException blueException = new BlueException(
                            msg,
                            "-180003");
                    callback.onFailure(engine.bundleName, blueException);

                }
            }
        }
    }
}
