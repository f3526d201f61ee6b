/*
 * Gives a service the visible notification that Android 8.0 and later require of a foreground
 * service. It makes the notification channel once, then builds an empty-text notification on it.
 * The builder and channel it uses exist only from API 26, so callers must check the OS level
 * first.
 */
package com.dianping.base.push.pushservice.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.dianping.base.push.pushservice.PushResources;

/**
 * Puts a push service in the foreground from Android 8.0 on: a blank notification on a quiet
 * channel of its own.
 */
public final class ForegroundNotifier {
    public static final String CHANNEL_ID = "dppush_foreground";

    private ForegroundNotifier() {
    }

    public static void startForeground(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when missing. If the notification manager can't be had,
        // creation is skipped and the builder still uses the channel id.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN));
        }
        Notification notification = new Notification.Builder(service, CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(PushResources.PushNotificationIcon.getSmallIconId())
                .build();
        // The id is fixed, so repeated calls replace the same notification rather than adding
        // more.
        service.startForeground(Integer.MAX_VALUE, notification);
    }
}
