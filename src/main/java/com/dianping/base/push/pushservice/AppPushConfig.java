package com.dianping.base.push.pushservice;

/**
 * The push settings an app hands to the push SDK (PushEntry.init): notification colour and icons,
 * app name, the device's uuid, the click callback address, and whether a user is logged in.
 */
public abstract class AppPushConfig {

    /** An integer setting of the app (0 when unset). */
    public abstract int x();

    /** Colour resource of the notification. */
    public abstract int y();

    /** Small icon resource of the notification. */
    public abstract int z();

    /** Large icon resource of the notification. */
    public abstract int C();

    /** The app's name, the default title of a notification. */
    public abstract String A();

    /** The device's uuid. */
    public abstract String u();

    /** The address a notification opens when its message names none. */
    public abstract String B();

    /** A string setting of the app. */
    public abstract String w();

    /** Whether a user is logged in. */
    public abstract boolean O();
}
