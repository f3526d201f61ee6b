/*
 * Entry points for adding and removing calendar reminders. Each first checks that the Activity is
 * still alive, and addCalendarEvent also checks the reminder fields. Both then hand a permission
 * callback to requestCalendarPermission, which runs it at once if write access is already held, or
 * after the permission guard's request returns. Errors reach the caller only through notifyError:
 * 20100 and 20101 here, 20110 to 20112 in the callbacks.
 */
package com.meituan.android.pay.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.pay.common.bridge.bean.CalendarRemindInfo;
import com.meituan.android.privacy.interfaces.Privacy;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class CalendarUtils {
    /**
     * Business id passed to every permission check, permission request and content resolver used
     * for calendar work.
     */
    static final String CAL_BID_PAY = "jf-c1983ab528666156";

    // 回调接口
    public interface CalendarResultCallback {
        void onSuccess(String eventId);
        void onError(int errorCode, String errorMsg);
    }

    // 权限回调接口
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    public static void requestCalendarPermission(Activity activity, PermissionCallback callback) {
        // A positive result counts as granted, the same test PermissionResultCallback applies. The
        // callback then runs synchronously, before this method returns.
        if (Privacy.createPermissionGuard().checkPermission(
                activity,
                "Calendar.write",
                CAL_BID_PAY) > 0) {
            callback.onPermissionResult(true);
            return;
        }

        Privacy.createPermissionGuard().requestPermission(
                activity,
                "Calendar.write",
                CAL_BID_PAY,
                new PermissionResultCallback(callback)
        );
    }

    public static void addCalendarEvent(Activity activity, CalendarRemindInfo remindInfo, CalendarResultCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            notifyError(callback, 20100, "Activity 不存在");
            return;
        }

        // A start or end time of 0 counts as missing, so an event at the epoch instant itself
        // cannot be added.
        if (remindInfo == null
                || TextUtils.isEmpty(remindInfo.getTitle())
                || TextUtils.isEmpty(remindInfo.getDescription())
                || remindInfo.getStartTime() == 0
                || remindInfo.getEndTime() == 0) {
            notifyError(callback, 20101, "请求参数缺失");
            return;
        }

        // 检查并请求权限
        requestCalendarPermission(activity, new CalendarAddCallback(callback, activity, remindInfo));
    }

    // 构建重复规则，根据 repeatInterval 和 until 构建 RRULE 字符串
    @SuppressLint("SimpleDateFormat")
    public static String buildRecurrenceRule(CalendarRemindInfo remindInfo) {
        String rrule = "";
        // Changes the caller's remindInfo, so later reads of it also see the replacement interval.
        if (remindInfo.getRepeatInterval() == null) {
            remindInfo.setRepeatIntervalMonthly();
        }
        String repeatInterval = remindInfo.getRepeatInterval();
        // Any value other than day, week or year, including month and unknown strings, gives
        // FREQ=MONTHLY; for example week gives FREQ=WEEKLY.
        switch (repeatInterval) {
            case "day":
                rrule = "FREQ=DAILY";
                break;
            case "week":
                rrule = "FREQ=WEEKLY";
                break;
            case "year":
                rrule = "FREQ=YEARLY";
                break;
            case "month":
            default:
                rrule = "FREQ=MONTHLY";
                break;
        }

        // 如果 until 大于 0，则加入 UNTIL 参数
        if (remindInfo.getRepeatEndTime() > 0) {
            // format receives a long, read as epoch milliseconds, and renders it in UTC, so week
            // with an end time gives FREQ=WEEKLY;UNTIL= followed by that UTC stamp.
            SimpleDateFormat untilFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            untilFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String untilStr = untilFormat.format(remindInfo.getRepeatEndTime());
            rrule += ";UNTIL=" + untilStr;
        }

        return rrule;
    }

    public static void removeCalendarEvent(Activity activity, String reminderId, CalendarResultCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            notifyError(callback, 20100, "Activity 不存在");
            return;
        }

        // 检查并请求权限
        requestCalendarPermission(activity, new CalendarRemoveCallback(callback, activity, reminderId));
    }

    /**
     * Every calendar error passes through here, so a null callback drops errors without notice.
     */
    public static void notifyError(CalendarResultCallback callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
