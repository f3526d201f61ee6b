package com.meituan.retail.elephant.initimpl.app;

import android.content.Context;

import com.meituan.retail.c.android.account.IAccountManager;

/**
 * The app's flavour, account and context under the name the retail RN bridges and the home tab
 * ask for them; each answer comes from AppInitManager.
 */
public final class AppAccountManager {
    private static final AppAccountManager INSTANCE = new AppAccountManager();

    private AppAccountManager() {
    }

    public static AppAccountManager getInstance() {
        return INSTANCE;
    }

    /** Told of the MRN home tab's view, pause and end; none is set in this app, so null. */
    public HomeTabListener getHomeTabListener() {
        return homeTabListener;
    }

    private HomeTabListener homeTabListener;

    /** What the MRN home tab tells its host. */
    public interface HomeTabListener {
        void onHomeViewCreated(android.app.Activity activity);

        void onHomePaused(com.facebook.react.bridge.ReactContext reactContext);

        void onHomeDestroyed();
    }

    /** The grocery (retail) app. */
    public static boolean isGroceryApp() {
        return AppInitManager.isRetail();
    }

    /** Hosted in the main app. */
    public static boolean isMainApp() {
        return AppInitManager.isMainHost();
    }

    /** Hosted in the review app. */
    public static boolean isReviewApp() {
        return AppInitManager.isReviewsHost();
    }

    public static boolean isLogin() {
        return AppInitManager.getInstance().isLoggedIn();
    }

    public static IAccountManager getAccountProvider() {
        return AppInitManager.getUserCenter();
    }

    public static AppInitManager getAppInfo() {
        return AppInitManager.getAppInfo();
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }

    public static Context getAppContext() {
        return AppInitManager.getAppContext();
    }

    public String getVersionName() {
        return AppInitManager.getInstance().getVersionName();
    }
}
