package com.sankuai.meituan.android.knb;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.titansadapter.AbstractJSBPerformer;

import java.util.Map;
import java.util.Set;

/**
 * The web container's global state: the host's environment (user, city, location, device), its
 * URL whitelists, the WeChat app id and a pending init callback. Set once at start-up by the host.
 */
public final class KNBWebManager {
    public static String WXAppId;

    private static volatile IEnvironment environment;
    private static volatile KNBInitCallback initCallback;
    private static volatile Context context;
    private static volatile IWhiteSet whiteSet;
    private static volatile ISetting setting;
    private static volatile AbstractJSBPerformer jsbPerformer;
    private static volatile String soPath;
    private static volatile int platformType;

    private KNBWebManager() {
    }

    /**
     * Set up by the host at start-up: its context, the URLs pages may come from, its settings,
     * what it answers to the pages' bridge calls, where the web view's native libraries are, the
     * host's platform type and what it tells pages about the user and device.
     */
    public static void init(Context appContext, IWhiteSet hostWhiteSet, ISetting hostSetting,
                            AbstractJSBPerformer performer, String libraryPath, int hostPlatformType,
                            IEnvironment hostEnvironment) {
        context = appContext != null && appContext.getApplicationContext() != null
                ? appContext.getApplicationContext() : appContext;
        KNBConfig.setContext(context);
        whiteSet = hostWhiteSet;
        setting = hostSetting;
        jsbPerformer = performer;
        soPath = libraryPath;
        platformType = hostPlatformType;
        environment = hostEnvironment;
    }

    public static Context getContext() {
        return context;
    }

    public static IWhiteSet getWhiteSet() {
        return whiteSet;
    }

    public static ISetting getSetting() {
        return setting;
    }

    public static AbstractJSBPerformer getJsbPerformer() {
        return jsbPerformer;
    }

    public static String getSoPath() {
        return soPath;
    }

    public static int getPlatformType() {
        return platformType;
    }

    public static IEnvironment getEnvironment() {
        return environment;
    }

    public static KNBInitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(KNBInitCallback callback) {
        initCallback = callback;
    }

    /** The host's settings for the container; the container's own defaults are DefaultSettingImpl. */
    public interface ISetting {
    }

    /** The hosts, URL prefixes and schemes the container trusts. Each call may build new sets. */
    public interface IWhiteSet {
        @NonNull
        Set<String> getHostWhiteSet();

        @NonNull
        Set<String> getPrefixWhiteSet();

        @NonNull
        Set<String> getSchemeWhiteSet();
    }

    /** What the host tells pages about the user, the device and where they are. */
    public interface IEnvironment {
        String getUserId();

        String getKNBAppId();

        String getUserToken();

        String getChannel();

        String getLat();

        String getLng();

        String getLocateCityName();

        String getCityName();

        String getLocateCityId();

        String getCityId();

        String getWebviewUri();

        String getUUID();

        String getIMEI();

        String getDeviceId();

        String getDeviceLevel();

        String getMac();

        boolean geolocationEnable();

        Map<String, String> getAppInfoExtras();

        String getFingerprint();
    }
}
