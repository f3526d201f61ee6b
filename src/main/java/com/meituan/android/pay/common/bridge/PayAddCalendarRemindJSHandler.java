/*
 * Adds a calendar reminder for the JS page. The argument object is parsed into CalendarRemindInfo
 * through a JsonArgsBridge supplier run by ResultUtils.call, then handed to
 * CalendarUtils.addCalendarEvent with a callback. On success, the new event id goes back to JS as
 * {"eventId": id}. On failure, the error code and message go back through jsCallbackError, which
 * also reports a CAT event. Missing arguments end in error 20101 without touching the calendar.
 */
package com.meituan.android.pay.common.bridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.pay.common.bridge.bean.CalendarRemindInfo;
import com.meituan.android.pay.common.util.CalendarUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.ResultUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件: PayAddCalendarRemindJSHandler.java
 * 功能: JS调用Native,添加日历提醒.
 */
public class PayAddCalendarRemindJSHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().argsJson;

        if (args != null) {
            // JsonArgsBridge.get() calls parseCalendarRemindInfo on args, and the wrapped value is
            // cast back to CalendarRemindInfo.
            CalendarRemindInfo info = (CalendarRemindInfo) ResultUtils.call(new JsonArgsBridge(args)).getValue();
            CalendarUtils.addCalendarEvent(jsHost().getActivity(), info, new CalendarUtils.CalendarResultCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    jsCallbackError(errorCode, errorMsg);
                }
                @Override
                public void onSuccess(String eventId) {
                    // 把添加成功的日程eventId返回
                    jsCallback(eventId);
                }
            });
        } else {
            jsCallbackError(20101, "请求参数为空");
        }
    }

    // 回调eventId
    @Override
    public void jsCallback(String eventId) {
        JSONObject data = new JSONObject();
        try {
            putEventId(data, eventId);
            new ResultUtils.Outcome<>(null, null);
        } catch (Throwable e) {
            new ResultUtils.Outcome<>(null, e);
        }
        // This resolves to the JSONObject overload of jsCallback, not this String override, so it
        // does not recurse; the object is sent even if putEventId threw and left it without an
        // eventId.
        jsCallback(data);
    }

    // 重写错误回调,增加打点上报
    @Override
    public void jsCallbackError(int code, String message) {
        // The JS side receives the error first, then the same code and message are tagged on the
        // add-reminder failure event.
        super.jsCallbackError(code, message);
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("errorCode", code);
        tags.put("errorMsg", message);
        CatReporter.reportEvent("paybiz_add_calendar_remind_fail", tags, null);
    }

    public static CalendarRemindInfo parseCalendarRemindInfo(JSONObject args) {
        return GsonProvider2.getGson().fromJson(args.toString(), CalendarRemindInfo.class);
    }

    public static void putEventId(JSONObject data, String eventId) throws JSONException {
        data.put("eventId", eventId);
    }

    @Override
    public String getSignature() {
        return "ZW7FC0lzRkQa313m2aUTAIbuWcBF/XEphGeXh8UBxK+5/B+ypiU69/Ot/lKnGl165Wl0uOek4QYfSICbg4Y7XA==";
    }
}
