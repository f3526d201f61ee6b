/*
 * Handles the JS bridge call "sendAlitaEventAfterDelay": it parses an event description from the
 * arguments and schedules a DelayedEventTask that carries that event together with the bundle name
 * of the task running under the given task key. Scheduling goes through the executor listener for
 * the task key, cast to JsDelayedExecutor, using the requested delay. The call succeeds only when
 * an engine, its task, a non-empty bundle name and a parsed event all exist; every other path ends
 * in one error callback with the same fixed message.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.base.util.AlitaBundleUtil;
import com.sankuai.waimai.alita.core.engine.JsEngine;
import com.sankuai.waimai.alita.core.engine.JsEngineManager;
import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.facade.EventParser;
import com.sankuai.waimai.alita.core.jsexecutor.JsDelayedExecutor;
import com.sankuai.waimai.alita.core.jsexecutor.JsExecutorListener;
import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import org.json.JSONObject;

/**
 * 定时发送某个 Bundle 事件(可用来做 bundle 卸载等)
 */
public final class DelayedEventModule extends BaseJsModule {

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void invoke(final String taskKey, final String args, final String callbackId, final JsBridgeCallback callback) {
        AlitaLogger.info("JsBridge ", getModuleName(), ": taskKey = ", taskKey, ", callbackId = ", callbackId, ", args = ", args);
        // Stays false unless an event was actually handed to the executor, which decides the
        // single callback at the end.
        boolean success = false;
        final JsEngine engine = JsEngineManager.getInstance().getEngine(taskKey);
        if (engine != null) {
            final JsTask task = engine.getTask();
            if (task != null) {
                final String bundleName = AlitaBundleUtil.getOrDefault(task.getBundleName(), "");
                if (!TextUtils.isEmpty(bundleName)) {
                    // A one-element array holds the parsed event and is passed as is to
                    // DelayedEventTask.
                    final AlitaEvent[] events = new AlitaEvent[1];
                    long delay = 0;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args);
                        // A missing "event" object yields null here, so the toString call throws;
                        // the catch only logs, leaving events[0] null and the call on the failure
                        // path.
                        final JSONObject jsonObjectEvent = jsonObject.optJSONObject("event");
                        final EventParser eventParser = EventParser.of(jsonObjectEvent.toString());
                        events[0] = eventParser.toEvent();
                    } catch (Exception e) {
                        AlitaLogger.info("JsBridge ", getModuleName(), ".success: taskKey = ", taskKey, ", callbackId = ", callbackId, ", e = ", e.getMessage());
                    }
                    if (events[0] != null) {
                        if (jsonObject != null) {
                            // The delay defaults to 0 when absent and negatives are clamped, so
                            // -500 becomes 0 and the task is posted with no wait.
                            delay = jsonObject.optLong("delay", 0);
                            delay = Math.max(delay, 0); // allow 0
                        }
                        final JsExecutorListener executorListener = getExecutorListener(taskKey);
                        ((JsDelayedExecutor) executorListener).postDelayed(new DelayedEventTask(bundleName, events), delay);
                        success = true;
                    }
                }
            }
        }
        // Failure reports the same message whether the engine, the task, the bundle name or the
        // event was missing.
        if (success) {
            AlitaLogger.info("JsBridge ", getModuleName(), ".success: taskKey = ", taskKey, ", callbackId = ", callbackId, ", result  = ", "");
            callbackSuccess(taskKey, callback, callbackId, "");
        } else {
            AlitaLogger.info("JsBridge ", getModuleName(), ".failed: taskKey = ", taskKey, ", callbackId = ", callbackId, ", e  = ", "JSEngine or bundleContext not found");
            callbackError(callback, callbackId, "JSEngine or bundleContext not found");
        }
    }

    @Override
    public final String getModuleName() {
        return "sendAlitaEventAfterDelay";
    }
}
