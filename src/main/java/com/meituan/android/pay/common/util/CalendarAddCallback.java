/*
 * Holds three untyped values and serves two unrelated roles. As a permission callback it reads
 * them as result callback, Activity and CalendarRemindInfo, then writes a calendar event and an
 * alert reminder through the content resolver. As a dialog button listener it reads them as
 * fragment, bank info and map and hands them to BankInfoFragment.onDialogButtonClick. The caller
 * must build it with the values of the role it will be used for, because each method casts without
 * checking.
 */
package com.meituan.android.pay.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.pay.common.bridge.bean.CalendarRemindInfo;
import com.meituan.android.pay.fragment.BankInfoFragment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.HashMap;
import java.util.TimeZone;

// 添加日历事件的权限回调，同时用作对话框按钮点击回调
public final class CalendarAddCallback implements CalendarUtils.PermissionCallback, BasePayDialog.OnButtonClickListener {
    public final Object first;
    public final Object second;
    public final Object third;

    public CalendarAddCallback(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        CalendarUtils.CalendarResultCallback callback = (CalendarUtils.CalendarResultCallback) first;
        Activity activity = (Activity) second;
        CalendarRemindInfo remindInfo = (CalendarRemindInfo) third;
        if (!granted) {
            CalendarUtils.notifyError(callback, 20110, "无日历操作权限");
            return;
        }

        try {
            // 插入事件
            ContentValues contentValues = new ContentValues();
            // The event goes straight into calendar row 1; no calendar is looked up.
            contentValues.put(CalendarContract.Events.CALENDAR_ID, 1);
            contentValues.put(CalendarContract.Events.TITLE, remindInfo.getTitle());
            contentValues.put(CalendarContract.Events.DESCRIPTION, remindInfo.getDescription());
            // The calendar provider reads DTSTART and DTEND as epoch milliseconds, which are taken
            // unchanged from remindInfo.
            contentValues.put(CalendarContract.Events.DTSTART, remindInfo.getStartTime());
            contentValues.put(CalendarContract.Events.DTEND, remindInfo.getEndTime());
            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // May change remindInfo, since a null repeat interval is replaced before the rule is
            // built; every branch of the rule yields a FREQ part.
            String rrule = CalendarUtils.buildRecurrenceRule(remindInfo);
            contentValues.put(CalendarContract.Events.RRULE, rrule);

            // 插入日历事件
            Uri eventUri = Privacy.createContentResolver(activity, CalendarUtils.CAL_BID_PAY).insert(CalendarContract.Events.CONTENT_URI, contentValues);
            // A null URI means the provider stored no row, so the reminder step is skipped and
            // 20111 is reported.
            if (eventUri == null) {
                CalendarUtils.notifyError(callback, 20111, "日历提醒添加失败");
                return;
            }

            // The event's row id is what onSuccess reports, and CalendarRemoveCallback later
            // parses it back to a long to delete the event.
            String reminderId = eventUri.getLastPathSegment();
            // 插入提醒
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // Zero minutes makes the alert fire at the event's start time.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0);

            // The URI this insert returns is not examined, so success follows once the event row
            // exists.
            Privacy.createContentResolver(activity, CalendarUtils.CAL_BID_PAY).insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);

            if (callback != null) {
                callback.onSuccess(reminderId);
            }
        } catch (Throwable e) {
            // Any throwable from building or inserting, such as a provider failure, ends as 20111,
            // and the throwable also goes to b_2.o0.
            CalendarUtils.notifyError(callback, 20111, "日历提醒添加失败");
            b_2.o0("PayAddCalendarRemindJSHandler_addCalendarEvent", e);
        }
    }

    @Override
    public void onClickButton(Dialog dialog) {
        BankInfoFragment.onDialogButtonClick((BankInfoFragment) first, (BankInfo) second, (HashMap) third);
    }
}
