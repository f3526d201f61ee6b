/*
 * Pulls an FFP trace id from three kinds of FFP objects and decides whether an executed script
 * matches a blank-screen record. The three getters look up "ffp_trace_id" in event extras or
 * report params, or read the start event's traceId, returning null when it is absent.
 * isBothMatched joins two checks: isNameMatchEnabled compares prefetch names only when the
 * rollback switch is on and both names are non-empty, and isSameVersionPath compares the part of
 * the page path after its first slash with the executed file path, first exactly and then with
 * query strings stripped.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener.FFPEventInfo;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.Map;

public final class TraceUtils {

    /**
     * Any non-null extra value is converted with toString, so non-string ids still come back as
     * text.
     */
    public static String getTraceIdFromBuilder(FFPEventInfo eventInfo) {
        String traceId = null;
        if (eventInfo != null && eventInfo.getExtras() != null) {
            Map<String, Object> extras = eventInfo.getExtras();
            if (extras != null) {
                Object id = extras.get("ffp_trace_id");
                if (id != null) {
                    traceId = id.toString();
                }
            }
        }
        return traceId;
    }

    /**
     * Same lookup as for event extras but over the report's params; the report itself must not be
     * null.
     */
    public static String getTraceIdFromReport(FFPPageRecord report) {
        if (report.getParams() != null) {
            Map<String, Object> params = report.getParams();
            if (params != null) {
                Object id = params.get("ffp_trace_id");
                if (id != null) {
                    return id.toString();
                }
            }
        }
        return null;
    }

    public static String getTraceIdFromContext(FFPLogEvent logEvent) {
        if (logEvent == null) {
            return null;
        }
        FFPStartEvent ffpStartEvent = logEvent.startEvent;
        return ffpStartEvent != null ? ffpStartEvent.traceId : null;
    }


    /**
     * 判断版本是否一致
     */
    public static boolean isSameVersionPath(String pagePath, String executeFilePath) {
        // Only the text after the first '/' is compared: "pkg/main.js?v=1" becomes "main.js?v=1",
        // which equals "main.js?v=1" exactly, or "main.js?v=2" after both sides pass through
        // stripQuery. A path without '/' never matches.
        if (pagePath != null) {
            int indexOf = pagePath.indexOf("/");
            if (indexOf >= 0) {
                String oldVersion = pagePath.substring(indexOf + 1);
                if (executeFilePath.equals(oldVersion)) {
                    return true;
                } else {
                    // 处理后再比较一次
                    return TextUtils.equals(AppUtils.stripQuery(oldVersion), AppUtils.stripQuery(executeFilePath));
                }
            }
        }
        return false;
    }


    /**
     * Permissive by design: returns true when the switch is off or either name is empty, so only
     * two non-empty, differing names give false.
     */
    public static boolean isNameMatchEnabled(String executeValue, String blankScreenValue) {
        if (!MSCHornRollbackConfig.enableNameMatchCheck()) {
            // 开关关闭时直接跳过校验
            return true;
        }
        if (!TextUtils.isEmpty(executeValue) && !TextUtils.isEmpty(blankScreenValue)) {
            return TextUtils.equals(executeValue, blankScreenValue);
        }
        // 任一为空时直接返回true
        return true;
    }


    /**
     * The name check runs first and short-circuits, so the path comparison runs only when names
     * are accepted.
     */
    public static boolean isBothMatched(String executePrefetchName, String blankScreenPrefetchName, String pagePath, String executeFilePath) {
        return isNameMatchEnabled(executePrefetchName, blankScreenPrefetchName) &&
                isSameVersionPath(pagePath, executeFilePath);
    }
}
