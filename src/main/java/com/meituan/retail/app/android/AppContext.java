package com.meituan.retail.app.android;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The application context for the retail widgets, screens and popups that are not handed one, the
 * app's own links and its settings.
 */
public final class AppContext {

    private static final Config CONFIG = new Config();

    private AppContext() {
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }

    /** The application context, under the name the search result page calls. */
    public static Context getInstance() {
        return getContext();
    }

    /** A link into the app, e.g. "web?url=" under the app's scheme and host. */
    public static String buildUri(String path) {
        return AppInitManager.getInstance().getChannel() + "/" + path;
    }

    /** The link of one of the app's pages, by its name (e.g. "cookbook_detail"). */
    public static String getUrl(String page) {
        return buildUri(page);
    }

    /** Whether this is a debug build, with the developer tools on. */
    public static boolean isDebug() {
        return com.meituan.retail.app.android.init.AppConfig.isDebugBuild();
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /** The app's settings ("retail_app_config"), such as the links of its license and agreement. */
    public static final class Config {

        /** The setting's value, "" when it is not set. */
        public String getString(String key) {
            Context context = getContext();
            return context == null ? "" : context.getSharedPreferences("retail_app_config", Context.MODE_PRIVATE).getString(key, "");
        }

        /** The authority of the FileProvider the app declares for its own files (cache and files dirs). */
        public String getFileProviderAuthority() {
            return getContext().getPackageName() + ".MeituanPassportFileProvider";
        }
    }
}
