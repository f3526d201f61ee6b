package com.meituan.retail.app.android.init;

/**
 * The app's registration keys for the push vendors and its push signing values, and the icon its
 * notifications show. The registered key values are not part of this source tree: each key is
 * empty here, so a vendor channel set up with them is not registered with its vendor. The icon is
 * the system's default app icon.
 */
public final class AppKeys {

    private AppKeys() {
    }

    public static String getXiaomiAppId() {
        return "";
    }

    public static String getXiaomiAppKey() {
        return "";
    }

    /** OPPO push app secret. */
    public static String getAppSecret() {
        return "";
    }

    /** OPPO push secret key. */
    public static String getSecretKey() {
        return "";
    }

    /** Push signing value for a signed-in user. */
    public static String getDebugPassword() {
        return "";
    }

    /** Push signing value for a signed-out user. */
    public static String getSignSalt() {
        return "";
    }

    /** Small icon of the app's notifications. */
    public static int getLauncherIcon() {
        return android.R.drawable.sym_def_app_icon;
    }
}
