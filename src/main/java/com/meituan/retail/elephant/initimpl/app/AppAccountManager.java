package com.meituan.retail.elephant.initimpl.app;

import android.app.Activity;
import android.content.Context;

import com.dianping.base.push.pushservice.util.ROMUtils;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.common.android.update.UpdateCallback;
import com.meituan.retail.elephant.init.PermissionRequester;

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

    /** The signed-in account of the app's account manager, or null when signed out. */
    public RetailAccount getAccount() {
        IAccountManager provider = getAccountProvider();
        return provider == null ? null : provider.getAccount();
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

    public static boolean isHuaweiDevice() {
        return ROMUtils.isHuawei();
    }

    /** The app's location permission requester, which also asks on Huawei devices; null before the app sets it. */
    public static PermissionRequester getHuaweiPermissionHelper() {
        return AppInitManager.getConfig();
    }

    public String getVersionName() {
        return AppInitManager.getInstance().getVersionName();
    }

    /** A debug build is not the one the app markets ship. */
    public boolean isNotMarket() {
        return AppInitManager.getInstance().isDebug();
    }

    /** The build number is the app's version code. */
    public int getBuildNum() {
        return AppInitManager.getInstance().getAppVersionCode();
    }

    public String getPackageName() {
        return getAppContext().getPackageName();
    }

    public String getAppId() {
        return AppInitManager.getInstance().getAppName();
    }

    /** The business pages ship with the app, so their version is the app's. */
    public String getBusinessVersion() {
        return getVersionName();
    }

    /** The route source that opened the app; the route handlers keep it in AppInitManager. */
    public void setMcSource(String mcSource) {
        AppInitManager.getInstance().setMcSource(mcSource);
    }

    /** Versions are checked once the app has set its upgrade manager. */
    public static boolean shouldCheckVersion() {
        return AppInitManager.getInstance().upgradeManager != null;
    }

    /** Asks the upgrade manager for a newer version; the listener hears whether one is there. */
    public static void checkVersion(Activity activity, int fromType, UpdateCallback.UpdateListener listener) {
        AppInitManager.requestUpgrade(activity, fromType, listener);
    }
}
