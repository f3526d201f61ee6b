package com.dianping.live.live.utils;

import android.app.Service;

import com.dianping.live.live.notify.LiveNotificationManager;

/**
 * Keeps the live background service in the foreground (with the live notification) while the app
 * is in the background, and out of it once the service has started in the foreground app.
 */
public final class ServiceForegroundHelper {

    private ServiceForegroundHelper() {
    }

    public static void startForeground(Service service) {
        try {
            LiveNotificationManager manager = LiveNotificationManager.getInstance();
            service.startForeground(LiveNotificationManager.NOTIFICATION_ID, manager.build(service, false));
        } catch (RuntimeException e) {
            LiveErrorReporter.report("MLive_Logan: startForeground fail " + e.getMessage());
        }
    }

    public static void onServiceStart(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
