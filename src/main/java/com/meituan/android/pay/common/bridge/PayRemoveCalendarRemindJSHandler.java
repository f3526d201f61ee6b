/*
 * Removes a calendar reminder by the event id that JS passes in, using
 * CalendarUtils.removeCalendarEvent. Success answers with an empty callback. Errors go back
 * through jsCallbackError, which also reports a CAT failure event tagged with the code and
 * message.
 */
package com.meituan.android.pay.common.bridge;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.pay.common.util.CalendarUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 文件: PayRemoveCalendarRemindJSHandler.java
 * 功能: JS调用Native,删除日历提醒.
 */
public class PayRemoveCalendarRemindJSHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean().argsJson;
        // The id must be present and non-empty; anything else, including a null argument object,
        // gets error 20101 before the calendar is touched.
        if (args != null && args.has("eventId") && !TextUtils.isEmpty(args.optString("eventId"))) {
            CalendarUtils.removeCalendarEvent(jsHost().getActivity(), args.optString("eventId"), new CalendarUtils.CalendarResultCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    jsCallbackError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(String eventId) {
                    // The id handed back by CalendarUtils is not returned to JS here, unlike in
                    // the add handler.
                    jsCallback();
                }
            });
        } else {
            jsCallbackError(20101, "请求参数为空");
        }
    }

    // 重写错误回调,增加打点上报
    @Override
    public void jsCallbackError(int code, String message) {
        // The JS error callback goes out before the remove-reminder failure event is reported.
        super.jsCallbackError(code, message);
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("errorCode", code);
        tags.put("errorMsg", message);
        CatReporter.reportEvent("paybiz_remove_calendar_remind_fail", tags, null);
    }

    @Override
    public String getSignature() {
        return "Sz9cfuWc/7w2FuU3NSUnJPRHl+gLGWETilAetieHZjXGNfP0gVuWFQQpbkihZYXVl3wOVToGyJ/5hP4OWw52Kg==";
    }
}
