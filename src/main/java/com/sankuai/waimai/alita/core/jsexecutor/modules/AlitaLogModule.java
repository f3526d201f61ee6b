/*
 * Handles the JS bridge call "sendAlitaLog": it parses a JSON argument string, checks that the log
 * carries a type or non-empty details, and resolves a business name from the arguments or else
 * from the bundle of the task running under the given task key. It then builds one structured
 * record tagged with module "alita_js" and hands it to AlitaLogger. Each failed check and any
 * exception during parsing or logging ends in callbackError with a message, while a logged record
 * ends in callbackSuccess with an empty result.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.base.util.AlitaBundleUtil;
import com.sankuai.waimai.alita.core.engine.JsEngine;
import com.sankuai.waimai.alita.core.engine.JsEngineManager;
import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;
import com.sankuai.waimai.alita.core.utils.AlitaLog;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.core.utils.GsonUtils2;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接收 JS 层记录的日志
 */
public final class AlitaLogModule extends BaseJsModule {

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void invoke(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        // A null or empty argument string is rejected before any JSON parsing is attempted.
        if (TextUtils.isEmpty(args)) {
            callbackError(callback, callbackId, "args is empty");
            return;
        }
        try {
            JSONObject argsJSONObject = new JSONObject(args);
            // optString returns "" for a missing key, so level, type and bizName are never null
            // here; an absent level falls through to the default branch of the switch below.
            String bundleName = argsJSONObject.optString("bizName");
            String level = argsJSONObject.optString("level");
            String type = argsJSONObject.optString("type");
            JSONObject details = argsJSONObject.optJSONObject("details");

            // type 或 details 有一个存在即可
            if (TextUtils.isEmpty(type) && (details == null || details.length() == 0)) {
                callbackError(callback, callbackId, "无效的日志信息：type 和 detail 不可同时为空");
                return;
            }

            // An explicit bizName in the arguments wins; only when it is empty is the bundle of
            // the current task consulted, with each missing engine or task collapsing to an empty
            // name.
            if (TextUtils.isEmpty(bundleName)) {
                final JsEngine engine = JsEngineManager.getInstance().getEngine(taskKey);
                JsTask task = engine != null ? engine.getTask() : null;
                bundleName = AlitaBundleUtil.getOrDefault(task != null ? task.getBundleName() : "", "");
            }

            if (TextUtils.isEmpty(bundleName)) {
                callbackError(callback, callbackId, "bizName 为空, 且无法根据 Bundle 推断 bizName");
                return;
            }

            // Details are converted through Gson only when present and non-empty; otherwise an
            // immutable empty map is logged.
            Map<String, Object> detailsMap = details != null && details.length() != 0 ? GsonUtils2.fromJsonToMap(details.toString()) : Collections.<String, Object>emptyMap();

            // Unrecognised or missing levels map to INFO, so "warn" or "" both produce an INFO
            // record.
            AlitaLog.LogLevel logLevel;
            switch (level) {
                case "verbose":
                    logLevel = AlitaLog.LogLevel.VERBOSE;
                    break;
                case "debug":
                    logLevel = AlitaLog.LogLevel.DEBUG;
                    break;
                case "error":
                    logLevel = AlitaLog.LogLevel.ERROR;
                    break;
                case "info":
                default:
                    logLevel = AlitaLog.LogLevel.INFO;
                    break;
            }

            AlitaLog.AlitaLogBuilder logBuilder = new AlitaLog.AlitaLogBuilder();
            logBuilder.module("alita_js");
            logBuilder.bizName(bundleName);
            logBuilder.level(logLevel);
            logBuilder.type(type);
            logBuilder.details(detailsMap);
            logBuilder.message("JsBridge " + getModuleName() + ".success" + ": taskKey = " + taskKey + ", callbackId = " + callbackId);
            AlitaLogger.log(logBuilder.build());

            callbackSuccess(taskKey, callback, callbackId, "");
        } catch (Exception e) {
            // Any parsing or logging exception, including invalid JSON in args, is reported to JS
            // with the exception message.
            callbackError(callback, callbackId, e.getMessage());
        }
    }

    @Override
    public final String getModuleName() {
        return "sendAlitaLog";
    }
}
