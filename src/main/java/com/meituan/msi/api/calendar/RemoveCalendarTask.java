/*
 * Opens the system calendar at the event's start time so the user can remove the event, then
 * reports back through msiContext2. removePhoneCalendar creates the task with the same context in
 * both slots and runs it on the UI thread. Any activity result counts as success; a failure passed
 * to onFail is sent on as a system error 20002.
 */
package com.meituan.msi.api.calendar;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.saferun.SafeRunTask;

public final class RemoveCalendarTask extends SafeRunTask {
  public final RemovePhoneCalendarParam removeParam;
  public final MsiContext msiContext2;

  @Override
  public final void execute() {
    Intent viewCalendarIntent = new Intent(Intent.ACTION_VIEW);
    Uri timeUri = CalendarContract.CONTENT_URI;
    // Seconds are scaled to milliseconds and appended after a "time" segment, so 1700000000
    // becomes .../time/1700000000000.
    timeUri = timeUri.buildUpon().appendPath("time").appendPath(Long.toString(removeParam.startTime * 1000)).build();
    viewCalendarIntent.setData(timeUri);
    msiContext2.startActivityForResult(viewCalendarIntent, new ActivityResultCallback() {
      @Override
      public void onResult(int resultCode, Intent data) {
        MsiLogger.log("Calendar system delete result:" + resultCode);
        msiContext2.onSuccess("");
      }

      @Override
      public void onFail(int errorCode, String message) {
        // The failure's own code becomes the reported status code.
        msiContext2.onError(errorCode, message, ApiError.systemError(20002));
      }
    });
  }

  public RemoveCalendarTask(MsiContext msiContext, RemovePhoneCalendarParam removeParam, MsiContext msiContext2) {
    super(msiContext);
    this.removeParam = removeParam;
    this.msiContext2 = msiContext2;
  }
}
