/*
 * Logs the outcome of each JS bundle load task once every task in the group has finished, and does
 * nothing when debug mode is off.
 */
package com.sankuai.waimai.alita.platform;

import androidx.annotation.NonNull;

import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.platform.debug.DebugSettings;

import java.util.Map;

/**
 * 功能 : 用于监听JsBundle加载完成信息
 */
public final class JsBundleLoadListener extends TaskGroupListener<String, Boolean, Exception> {

    @Override
    public final void onAllTaskComplete(@NonNull Map<String, TaskGroupListener.TaskResult<Boolean>> taskResultMap) {
        if (DebugSettings.getInstance().isDebugEnabled()) {
            final String tag = "AlitaEngine.loadBundleList()";
            AlitaLogger.log(tag + ": onAllTaskComplete(): JsBundle加载完成");
            // Map keys are bundle names, and each entry gets its own log line.
            for (Map.Entry<String, TaskResult<Boolean>> entry : taskResultMap.entrySet()) {
                final String bundleName = entry.getKey();
                final TaskGroupListener.TaskResult<Boolean> result = entry.getValue();
                // A null result counts as failure, so only a Boolean true logs success. The status
                // text comes from describeStatus, which this class inherits from
                // TaskGroupListener.
                AlitaLogger.logAll(tag + ": onAllTaskComplete(): JsBundle加载完成: bundle名称 = ",
                        bundleName,
                        ", 加载结果 = ",
                        (result.result != null && result.result ? "成功" : "失败"),
                        ", 加载状态 = ",
                        describeStatus(result.status)
                );
            }
        }
    }
}
