package com.dianping.base.push.pushservice;

/**
 * The push settings an app hands to the push SDK (PushEntry.init): notification colour and icons,
 * app name, the device's uuid, the click callback address, and whether a user is logged in.
 */
public abstract class AppPushConfig {

    /** An integer setting of the app (0 when unset). */
    public abstract int x();

    /** Colour resource of the notification. */
    public abstract int getNotificationColor();

    /** Small icon resource of the notification. */
    public abstract int getSmallIcon();

    /** Large icon resource of the notification. */
    public abstract int getLargeIcon();

    /** The app's name, the default title of a notification. */
    public abstract String getAppName();

    /** The device's uuid. */
    public abstract String getUuid();

    /** The address a notification opens when its message names none. */
    public abstract String getDefaultUrl();

    /** A string setting of the app. */
    public abstract String w();

    /** Whether a user is logged in. */
    public abstract boolean isLoggedIn();
}
