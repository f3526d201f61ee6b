/*
 * Builds a LogEvent for each route attempt and decides where it goes: into the shared
 * LogCollector, or inside the outgoing intent. reportRoute fills the event from the matched
 * RouteConfig when there is one, and hands it to dispatchEvent. Failed routes, routes with no
 * target, and ordinary targets are queued with LogCollector. Events for ArbiterLoadingActivity
 * travel in the intent as the "log_event" extra until recordResult sets their outcome. The
 * constructor registers a listener that marks queued events failed when an error arrives, and logs
 * them.
 */
package com.sankuai.meituan.router.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.LogCollector;
import com.sankuai.meituan.router.ArbiterLoadingActivity;
import com.sankuai.meituan.router.config.RouteConfig;

import java.util.HashMap;
import java.util.Map;

public final class RouteEventReporter {
    /**
     * Shared by all reportRoute calls and used only to turn the extra map into JSON.
     */
    public Gson gson = new Gson(); // 辅助序列化

    /**
     * Holder idiom: the instance, and with it the listener registration in the constructor, is
     * created on the first getInstance call, and JVM class initialization makes that creation
     * happen once and thread-safely.
     */
    public static final class InstanceHolder {
        public static final RouteEventReporter instance = new RouteEventReporter();
    }

    public RouteEventReporter() {
        // Only the log_event and error entries of the callback's map are read.
        LogCollector.instance().setLogListener(new LogCollector.LogListener() {

            @Override
            public void onExecStartActivityFinish(Map<String, Object> map) {
                if (map == null ||  map.size() == 0) {
                    return;
                }

                Object logEvent = map.get("log_event");
                Object errorMsg = map.get("error");
                // instanceof is also false for a missing entry, so a map with no event is ignored.
                if (logEvent instanceof LogEvent) {
                    LogEvent event = (LogEvent) logEvent;
                    // An error turns the event into a failure with state 0 and result code 1.
                    // Without an error, the state set earlier in dispatchEvent stays.
                    if (errorMsg != null) {
                        event.state = 0;
                        event.setResult(1, errorMsg.toString());
                    }

                    DebugLogUtil.log("event=", event);

                }
            }
        });
    }

    public static RouteEventReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null when the intent or its component is null, for example an intent resolved only
     * by action or URI. dispatchEvent then relies on targetUri.
     */
    private static String getTargetActivity(Intent intent) {
        return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    }

    /**
     * @param intent            原始intent
     * @param finalIntent       改写之后的intent
     * @param config            命中的配置
     * @param excetionMsg       某阶段抛异常时的信息，不为空时按失败上报
     */
    public final void reportRoute(Context context, Intent intent, Intent finalIntent, RouteConfig config, String excetionMsg) {
        LogEvent event = null;
        // With no config there is no matched source, so srcActivity stays null and no extra JSON
        // is built.
        if (config == null) {
            // 未命中配置，做最简单的上报处理
            event = new LogEvent();
            event.appId = ErrorCodeChecker.getAppId(context);
            event.appVersion = ErrorCodeChecker.getAppVersion(context);
            event.srcActivity = null;
            event.srcUri = ErrorCodeChecker.getIntentUri(intent);
            event.targetActivity = getTargetActivity(finalIntent);
            event.targetUri = ErrorCodeChecker.getIntentUri(finalIntent);

            dispatchEvent(event, finalIntent, excetionMsg);
            return;
        }

        boolean dataFrom = config.isFromOnline;

        String appId = ErrorCodeChecker.getAppId(context);
        String appVersion = ErrorCodeChecker.getAppVersion(context);

        String finalUri = ErrorCodeChecker.getIntentUri(finalIntent);

        RouteConfig.Config_Activity cfgActivity = config.activity;
        String matchedSrc = null;
        String matchedSrcUri = null;
        String matchedTarget = null;
        String matchedTargetUri = null;
        if (cfgActivity != null) {
            matchedSrc = cfgActivity.src;
            matchedSrcUri = cfgActivity.srcUri;
            matchedTarget = cfgActivity.targetActivity;

            // If target is empty, or mergeUri returns null, matchedTargetUri falls back to the raw
            // targetUri string, which may itself be null.
            Uri schemeUri = TextUtils.isEmpty(cfgActivity.targetUri) ? null : Uri.parse(cfgActivity.targetUri);
            Uri hostUri = TextUtils.isEmpty(cfgActivity.target) ? null : Uri.parse(cfgActivity.target);
            Uri finalUri2 = null;
            if (hostUri != null) {
                finalUri2 = RouteConfig.mergeUri(cfgActivity.target, schemeUri, hostUri);
            }
            matchedTargetUri = finalUri2 != null ? finalUri2.toString() : cfgActivity.targetUri;
        }

        Map<String, String> paramMap = config.params;

        // The top-level target fields describe the intent actually launched, while the extra JSON
        // below keeps the configured target.
        event = new LogEvent();
        event.appId = appId;
        event.appVersion = appVersion;
        event.srcActivity = matchedSrc;
        event.srcUri = matchedSrcUri;
        event.targetActivity = getTargetActivity(finalIntent);
        event.targetUri = finalUri;

        Map<String, Object> extra = new HashMap<>();
        extra.put("srcActivity", matchedSrc);
        extra.put("srcUri", matchedSrcUri);
        extra.put("targetActivity", matchedTarget);
        extra.put("targetUri", matchedTargetUri);
        // Stored as the string "1" for online data and "0" otherwise.
        extra.put("dataFrom", "" + (dataFrom ? 1 : 0));
        // params is left out when it is null or empty.
        if (paramMap != null && paramMap.size() > 0) {
            extra.put("params", paramMap);
        }
        event.extra = gson.toJson(extra);

        dispatchEvent(event, finalIntent, excetionMsg);
    }

    /**
     * Reads back the event that dispatchEvent put into an ArbiterLoadingActivity intent, and does
     * nothing when that extra is absent. The intent itself must be non-null.
     */
    public final void recordResult(Intent intent, int state, int errorCode, String errorMsg) {
        LogEvent event = intent.getParcelableExtra("log_event");
        if (event == null) {
            return;
        }
        event.state = state;

        event.setResult(errorCode, errorMsg);

        DebugLogUtil.log("event=", event);
    }

    public final void dispatchEvent(@NonNull LogEvent event, Intent finalIntent, String excetionMsg) {
        // && binds tighter than ||, so this branch is taken for a non-empty exception message, for
        // a null finalIntent, or when both targetActivity and targetUri are empty.
        if (!TextUtils.isEmpty(excetionMsg) || finalIntent == null || TextUtils.isEmpty(event.targetActivity) && TextUtils.isEmpty(event.targetUri)) {
            event.state = 0;
            // An exception message takes priority and gives code 2 with that message. Otherwise
            // code 3 marks the missing target.
            if (!TextUtils.isEmpty(excetionMsg)) {
                event.errorCode = 2;
                event.errorMsg = excetionMsg;
            } else {
                event.errorCode = 3;
                event.errorMsg = "finalIntent, finalActivity, targetFinalUri is empty";
            }
            LogCollector.instance().addLogForExecStartActivity("log_event", event);
        } else {
            // This event is not queued and its state is left unset here. recordResult fills it in
            // later from the intent.
            if (TextUtils.equals(ArbiterLoadingActivity.class.getName(), event.targetActivity)) {
                // Locks on the reporter instance while the intent's extras are changed.
                synchronized (this) {
                    // 直接把log_event塞给目标页面
                    finalIntent.setExtrasClassLoader(LogEvent.class.getClassLoader());
                    finalIntent.putExtra("log_event", event);
                }
            } else {
                // A launch to any other target is queued as a success with state 1, which the
                // listener may still turn into a failure.
                event.state = 1;
                LogCollector.instance().addLogForExecStartActivity("log_event", event);
            }
        }
    }

}
