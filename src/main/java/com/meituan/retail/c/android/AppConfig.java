package com.meituan.retail.c.android;

import android.content.Context;
import android.graphics.Typeface;

/** The retail home's build flags, its number typeface and its switches, read by the home views. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private static final Switches SWITCHES = new Switches();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public String getAppName() {
        Context context = getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The base URL of the retail backend, as the app's init manager holds it. */
    public String getBaseUrl() {
        return com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getBaseUrl();
    }

    /** The QQ app id of the app's manifest metadata. */
    public String getQQAppId() {
        return com.meituan.passport.unlock.UnlockManager.getQqAppId(getContext());
    }

    /** The typeface of the count-down digits: the system's bold face. */
    public static Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /** The typeface of the seckill flippers: the system's condensed bold face. */
    public static Typeface getCustomTypeface() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    /** This app is the retail app itself, not a channel embedded in a host app. */
    public static boolean isEmbeddedApp() {
        return false;
    }

    /** This app is the retail build, not the group-buy build. */
    public static boolean isGroupBuild() {
        return false;
    }

    public static boolean isLocationTrackingEnabled() {
        return com.meituan.retail.app.android.init.AppConfig.isDevMode();
    }

    public static boolean isPerfTestMode() {
        return false;
    }

    public static Switches getSwitches() {
        return SWITCHES;
    }

    /** The home's switches: its title-bar links are on in this build. */
    public static final class Switches {
        public boolean isEnabled() {
            return true;
        }
    }
}
