package com.meituan.retail.c.android.launchtask.homeready.io.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.dianping.base.push.pushservice.PushEntry;

/**
 * Shows the push messages the app receives as notifications, on the push channel, with the
 * launcher icon of the push settings.
 */
public enum NotificationHandler {
    INSTANCE;

    private volatile Context context;

    /** Remembers the application context; until then no notification can be shown. */
    public void init(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    /** Shows (or, for an id already shown, replaces) a notification that fires the intent when tapped. */
    public boolean showNotification(int id, String title, String content, PendingIntent intent) {
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        int icon = PushEntry.appConfig.getSmallIcon();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, PushEntry.DEFAULT_CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : ctx.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        return true;
    }
}
