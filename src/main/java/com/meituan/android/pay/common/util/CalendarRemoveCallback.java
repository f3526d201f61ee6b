/*
 * Deletes a calendar event by its id once calendar write permission is settled. The outcome goes
 * to an optional CalendarResultCallback: 20110 when permission is refused and 20112 for any
 * failure.
 */
package com.meituan.android.pay.common.util;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.CalendarContract;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.privacy.interfaces.Privacy;

// 删除日历事件的权限回调
public final class CalendarRemoveCallback implements CalendarUtils.PermissionCallback {
    public final CalendarUtils.CalendarResultCallback callback;
    public final Activity activity;
    public final String eventId;

    public CalendarRemoveCallback(CalendarUtils.CalendarResultCallback callback, Activity activity, String eventId) {
        this.callback = callback;
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (!granted) {
            CalendarUtils.notifyError(callback, 20110, "无日历操作权限");
            return;
        }

        try {
            // A null or non-numeric eventId makes parseLong throw, which leads to the 20112 path
            // below.
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                    Long.parseLong(eventId));
            // The count of deleted rows is not checked, so an id that matches no event still
            // reports success with that same id.
            Privacy.createContentResolver(activity, CalendarUtils.CAL_BID_PAY).delete(deleteUri);
            if (callback != null) {
                callback.onSuccess(eventId);
            }
        } catch (Throwable e) {
            CalendarUtils.notifyError(callback, 20112, "日历提醒删除失败");
            b_2.o0("PayRemoveCalendarRemindJSHandler_removeCalendarEvent", e);
        }
    }
}
