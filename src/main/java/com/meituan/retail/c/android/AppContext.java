package com.meituan.retail.c.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** The application context, the app's links and settings, as the older retail code names them. */
public final class AppContext {
    private static final Config CONFIG = new Config();
    private static final AppContext INSTANCE = new AppContext();
    private static Handler handler;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** The app's scheme and host (e.g. shopapp://www.shop.example), as a Uri. */
    public Uri getBaseUri() {
        return Uri.parse(AppInitManager.getInstance().getChannel());
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    /** The app's version name, "" when the package manager doesn't know it. */
    public String getVersionName() {
        try {
            String name = getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the scan entry is offered: the device has a camera. */
    public boolean isScanEnabled() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }

    public static Context get() {
        return getContext();
    }

    /** The typeface of count-down digits. */
    public static Typeface getNumberTypeface() {
        return AppConfig.getTypeface();
    }

    /** A handler on the main thread. */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    /** Whether pages keep the chosen store instead of looking up the one serving the user. */
    public boolean isPoiUpdateDisabled() {
        return false;
    }

    /** A link into the app: path under the app's scheme and host. */
    public static String getScheme(String path) {
        return com.meituan.retail.app.android.AppContext.buildUri(path);
    }

    /** Whether this is a debug build, with the developer tools on. */
    public static boolean isDebug() {
        return com.meituan.retail.app.android.init.AppConfig.isDebugBuild();
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static final class Config {
        public String getSysName() {
            return AppInitManager.getInstance().getOsType();
        }
    }
}
