/*
 * Implements addPhoneCalendar, addPhoneRepeatCalendar and removePhoneCalendar on the Android
 * calendar. Both add calls share insertCalendarEvent. It validates the request and, for repeat
 * requests, builds an RRULE. It then either opens the system insert screen, which reports through
 * CalendarResultCallback, or writes the event and its reminders itself through a privacy-wrapped
 * ContentResolver. Removal either opens the calendar at the start time through RemoveCalendarTask,
 * or deletes the event by id. requirePermissions asks for "Calendar.write" only on the paths that
 * write directly. Incoming times are Unix seconds and are converted to milliseconds before use.
 */
package com.meituan.msi.api.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.PermissionRequester;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.ThreadUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarApi implements IMsiApi, PermissionRequester {

  /**
   * Every directly inserted event goes into the calendar with this id.
   */
  private static final int TABLE_ID = 1;
  /**
   * Kept as a string and parsed again on each direct insert.
   */
  private static final String URI_EVENT_NO_PARAM = CalendarContract.Events.CONTENT_URI.toString();

  /**
   * Called by both add APIs. Each path ends in exactly one onSuccess or onError, either here or in
   * the result callback.
   */
  public final void insertCalendarEvent(AddPhoneCalendarParam apiParam, MsiContext context) {
    //参数校验
    String errorMsg = null;
    long startTime = apiParam.startTime;
    String title = apiParam.title;
    long endTime = apiParam.endTime;
    // Checks run in order and the first failure wins. A startTime of 0 counts as not supplied.
    if (startTime == 0) {
      errorMsg = "param error: param.startTime is undefined";
    } else if (TextUtils.isEmpty(title)) {
      errorMsg = "param error: param.title is undefined";
    } else if (startTime < 1000000000L) { //10位时间戳，否则认为startTime有问题
      errorMsg = "param error: param.startTime should be correct Unix timestamp";
    } else if (!apiParam.allDay && startTime > endTime) {
      errorMsg = "param error: param.startTime need to be less than param.endTime";
    } else if (apiParam instanceof AddPhoneRepeatCalendarParam) {
      Long repeatEndTime = ((AddPhoneRepeatCalendarParam) apiParam).repeatEndTime;
      // Both values are in seconds. A null repeatEndTime means the rule repeats with no end.
      if (repeatEndTime != null && repeatEndTime < apiParam.startTime) {
        errorMsg = "repeatEndTime param error";
      }
    }
    if (errorMsg != null) {
      context.onError(400, errorMsg, ApiError.clientError(29999));
      return;
    }

    //处理repeatInterval和repeatEndTime问题
    String rrule = null;
    if (apiParam instanceof AddPhoneRepeatCalendarParam) {
      String interval = ((AddPhoneRepeatCalendarParam) apiParam).repeatInterval;
      // A missing interval defaults to monthly.
      if (interval == null) {
        interval = "month";
      }
      // 未知的重复周期不追加UNTIL
      boolean knownInterval = true;
      switch (interval) {
        case "day":
          rrule = "FREQ=DAILY";
          break;
        case "week":
          rrule = "FREQ=WEEKLY";
          break;
        case "month":
          rrule = "FREQ=MONTHLY";
          break;
        case "year":
          rrule = "FREQ=YEARLY";
          break;
        // An unknown value such as "hour" still repeats monthly but gets no UNTIL, so the repeat
        // end is ignored.
        default:
          rrule = "FREQ=MONTHLY";
          knownInterval = false;
          break;
      }
      if (knownInterval && ((AddPhoneRepeatCalendarParam) apiParam).repeatEndTime != null) {
        Long repeatEndTime = ((AddPhoneRepeatCalendarParam) apiParam).repeatEndTime;
        // Seconds become milliseconds and are formatted in UTC with a trailing Z, the basic
        // date-time form that RRULE UNTIL uses.
        long repeatEndMillis = (repeatEndTime > 0) ? repeatEndTime * 1000 : 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        rrule += ";UNTIL=" + dateFormat.format(repeatEndMillis);
      }
    }
    // On this path nothing is written here; the system calendar screen inserts the event, which is
    // why requirePermissions asks for no permission.
    if (apiParam.switchToCalendar) {
      long startTimeMillis = apiParam.startTime;
      long endTimeMillis = apiParam.endTime;

      // An all-day event starts at local midnight of its start day, and its end is set equal to
      // its start. The direct-insert path below uses UTC midnight instead.
      if (apiParam.allDay) {
        Calendar cal = Calendar.getInstance();
        Date date = new Date(startTimeMillis * 1000);
        cal.setTime(date);
        cal.setTimeZone(TimeZone.getDefault());
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        startTimeMillis = cal.getTimeInMillis();
        endTimeMillis = startTimeMillis;
      } else {
        startTimeMillis = startTimeMillis * 1000;
        endTimeMillis = endTimeMillis * 1000;
      }

      Intent intent = new Intent(Intent.ACTION_INSERT)
              .setData(CalendarContract.Events.CONTENT_URI)
              .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTimeMillis)
              .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeMillis)
              .putExtra(CalendarContract.Events.TITLE, apiParam.title)
              .putExtra(CalendarContract.Events.DESCRIPTION, buildDescription(apiParam))
              .putExtra(CalendarContract.Events.ALL_DAY, apiParam.allDay)
              .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID())
              .putExtra(CalendarContract.Events.HAS_ALARM, apiParam.alarm)
              .putExtra(CalendarContract.Events.EVENT_LOCATION, apiParam.location);
      // The RRULE extra is added only for repeat requests.
      if (rrule != null) {
        intent.putExtra(CalendarContract.Events.RRULE, rrule);
      }
      try {
        // The outcome is reported later by CalendarResultCallback, not by this method.
        context.startActivityForResult(intent, new CalendarResultCallback(context));
      } catch (Exception e) {
        // If the launch throws, the event is not added and the caller gets client error 20003.
        MsiLogger.log("Calendar system error: " + MsiLogger.getStackTraceString(e));
        context.onError(ApiResponse.API_EXCEPTION, "call calendar error: " + e.getMessage(), ApiError.clientError(20003));
      }
      return;
    }

    // A present _mt passes its sceneToken on as it is, even when that token is null.
    String sceneToken = apiParam._mt == null ? "" : apiParam._mt.sceneToken;

    ContentResolverProxy resolver = Privacy.createContentResolver(MsiEnvironment.getContext(), sceneToken);
    if (resolver == null) {
      context.onError(500, "create resolver error", ApiError.systemError(10001));
      return;
    }

    long startTimeMillis = apiParam.startTime;
    long endTimeMillis = apiParam.endTime;

    // Both ends are moved to UTC midnight of their local calendar dates; timed events are only
    // scaled from seconds to milliseconds.
    if (apiParam.allDay) {//全天日程的时间处理特殊处理
      startTimeMillis = toUtcDayStart(startTimeMillis);
      endTimeMillis = toUtcDayStart(endTimeMillis);
    } else {
      startTimeMillis = startTimeMillis * 1000;
      endTimeMillis = endTimeMillis * 1000;
    }

    ContentValues event = new ContentValues();
    event.put(CalendarContract.Events.TITLE, apiParam.title);//title：事件标题
    event.put(CalendarContract.Events.DESCRIPTION, buildDescription(apiParam));
    event.put(CalendarContract.Events.CALENDAR_ID, TABLE_ID);
    event.put(CalendarContract.Events.EVENT_LOCATION, apiParam.location);
    event.put(CalendarContract.Events.DTSTART, startTimeMillis);
    event.put(CalendarContract.Events.DTEND, endTimeMillis);
    event.put(CalendarContract.Events.HAS_ALARM, apiParam.alarm);
    event.put(CalendarContract.Events.ALL_DAY, apiParam.allDay);
    event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
    if (rrule != null) {
      event.put(CalendarContract.Events.RRULE, rrule);
    }
    // On success the returned URI ends with the new row's id.
    Uri newEvent = resolver.insert(Uri.parse(URI_EVENT_NO_PARAM), event);//添加事件
    if (newEvent == null) {
      context.onError(500, "insert content failed", ApiError.clientError(20006));
      return;
    }
    // This id string is what the caller later passes to removePhoneCalendar as eventId.
    String eventIdStr = newEvent.getLastPathSegment();

    //处理alarm
    if (!apiParam.allDay && apiParam.alarm && apiParam.extraAlarmOffsets != null
            && apiParam.extraAlarmOffsets.length > 0) {
      for (int i = 0; i < apiParam.extraAlarmOffsets.length; i++) {
        ContentValues reminders = buildReminderValues(apiParam.extraAlarmOffsets[i], newEvent);
        //插入提醒
        Uri uri = resolver.insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
        if (uri == null) {
          // A failed reminder is only logged; the event itself is still reported as added.
          MsiLogger.log("extraAlarmOffsets insert alarm failed " + i);
        }
      }
    } else if (!apiParam.allDay && apiParam.alarm) {
      ContentValues reminders = buildReminderValues(apiParam.alarmOffset, newEvent);
      //插入提醒
      Uri uri = resolver.insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
      if (uri == null) {
        MsiLogger.log("insert alarm failed");
      }
    }
    context.onSuccess(new AddPhoneCalendarResponse(eventIdStr));

  }

  /**
   * 如果都有则用换行去连接
   * 如果只有一个有值，则直接返回
   * 如果都没有值，则直接返回空字符
   */
  @NonNull
  public final String buildDescription(@NonNull AddPhoneCalendarParam apiParam) {
    // For example, description "Meet" and url "u" give "Meet \nu", with a space before the
    // newline.
    if (!TextUtils.isEmpty(apiParam.description) && !TextUtils.isEmpty(apiParam.url)) {
      return apiParam.description + " \n" + apiParam.url;
    }
    if (!TextUtils.isEmpty(apiParam.description)) {
      return apiParam.description;
    }
    if (!TextUtils.isEmpty(apiParam.url)) {
      return apiParam.url;
    }
    return "";
  }

  /**
   * Offsets are in seconds and are cut down to whole minutes: 900 gives 15, 90 gives 1, and
   * anything under 60 gives 0.
   */
  public final ContentValues buildReminderValues(int alarmOffset, Uri newEvent) {
    ContentValues reminders = new ContentValues();
    // parseId reads the trailing numeric segment of the insert URI.
    reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));//事件id
    reminders.put(CalendarContract.Reminders.MINUTES, alarmOffset / 60);//提前提醒的分钟数，int
    reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);//提醒方式，int
    return reminders;
  }

  /**
   * Converts Unix seconds to the milliseconds of UTC midnight on the date the instant falls on in
   * the default zone. For example, 01:00 local time in UTC+8 is still the previous day in UTC, but
   * the local date is the one used.
   */
  public final long toUtcDayStart(long timeSecond) {
    java.util.Calendar calNow = java.util.Calendar.getInstance();
    java.util.Calendar calZero = java.util.Calendar.getInstance();
    calNow.setTimeZone(TimeZone.getDefault());
    calZero.setTimeZone(TimeZone.getTimeZone("UTC"));
    calNow.setTime(new Date(timeSecond * 1000));
    calZero.set(calNow.get(java.util.Calendar.YEAR), calNow.get(java.util.Calendar.MONTH), calNow.get(java.util.Calendar.DATE), 0, 0, 0);
    return calZero.getTimeInMillis();
  }

  @MsiApiMethod(name = "removePhoneCalendar", request = RemovePhoneCalendarParam.class)
  public void removePhoneCalendar(final RemovePhoneCalendarParam param, final MsiContext context) {
    // This path deletes nothing itself. It checks startTime with the same thresholds as the add
    // path, then opens the calendar so the user can remove the event.
    if (param.switchToCalendar) {
      if (param.startTime < 1000000000L) {
        String errorMsg;
        if (param.startTime == 0) {
          errorMsg = "param error: param.startTime is undefined";
        } else {
          errorMsg = "param error: param.startTime should be correct Unix timestamp";
        }
        context.onError(400, errorMsg, ApiError.clientError(29999));
        return;
      }
      // The same context is both the SafeRunTask's context and the reporting target, and the task
      // runs on the UI thread.
      ThreadUtils2.runOnUiThread(new RemoveCalendarTask(context, param, context));
    } else {
      long id = 0;
      try {
        // A null or non-numeric eventId throws and is reported as 400.
        id = Long.parseLong(param.eventId);
      } catch (Exception e) {
        context.onError(400, "param error: param.eventId should be number string", ApiError.clientError(29999));
        return;
      }

      String sceneToken = param._mt == null ? "" : param._mt.sceneToken;
      ContentResolverProxy contentResolver = Privacy.createContentResolver(MsiEnvironment.getContext(), sceneToken);
      if (contentResolver == null) {
        context.onError(500, "create resolver error", ApiError.clientError(59996));
        return;
      }
      Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
      int rows = contentResolver.delete(deleteUri);
      // Zero rows means no event had that id.
      if (rows > 0) {
        context.onSuccess("");
      } else {
        context.onError(500, "delete failed by eventId, no data can delete", ApiError.systemError(20001));
      }
    }
  }

  @Override
  public final String[] requirePermissions(String methodName, Object arg) {
    if ("addPhoneCalendar".equals(methodName) || "addPhoneRepeatCalendar".equals(methodName)) {
      if (arg instanceof AddPhoneCalendarParam && !((AddPhoneCalendarParam) arg).switchToCalendar) {
        return new String[]{"Calendar.write"};
      }
    } else if ("removePhoneCalendar".equals(methodName)) {
      if (arg instanceof RemovePhoneCalendarParam && !((RemovePhoneCalendarParam) arg).switchToCalendar) {
        return new String[]{"Calendar.write"};
      }
    }
    return new String[0];
  }

  @MsiApiMethod(name = "addPhoneCalendar", request = AddPhoneCalendarParam.class, response = AddPhoneCalendarResponse.class)
  public void addPhoneCalendar(AddPhoneCalendarParam apiParam, MsiContext context) {
    // The repeat variant goes through the same method and is told apart there with instanceof.
    insertCalendarEvent(apiParam, context);
  }

  @MsiApiMethod(name = "addPhoneRepeatCalendar", request = AddPhoneRepeatCalendarParam.class, response = AddPhoneCalendarResponse.class)
  public void addPhoneRepeatCalendar(AddPhoneRepeatCalendarParam apiParam, MsiContext context) {
    insertCalendarEvent(apiParam, context);
  }
}
