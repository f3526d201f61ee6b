package com.sankuai.meituan.android.knb;

import androidx.annotation.NonNull;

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

    private KNBWebManager() {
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
