package com.dianping.base.push.pushservice;

/** The resources of the push's notifications. */
public final class PushResources {

    private PushResources() {
    }

    /** The notification icon: the app's small icon, or the system's when it gives none. */
    public static final class PushNotificationIcon {

        private PushNotificationIcon() {
        }

        public static int getSmallIconId() {
            int icon = PushEntry.appConfig.getSmallIcon();
            return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
        }
    }
}
