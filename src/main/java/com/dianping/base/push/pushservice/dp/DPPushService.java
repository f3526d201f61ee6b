package com.dianping.base.push.pushservice.dp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dianping.base.push.pushservice.PushStartReceiver;

/**
 * The push connection's start: when there is no network, the start is tried again a minute later
 * by an alarm that sends PushStartReceiver its broadcast anew.
 */
public final class DPPushService {
    public static final long RETRY_DELAY_MILLIS = 60000L;

    private DPPushService() {
    }

    public static void scheduleRetry(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, PushStartReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_DELAY_MILLIS, pendingIntent);
    }
}
