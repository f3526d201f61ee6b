/*
 * App, user, device and city data that the host supplies to the library. It also has setters
 * through which the login token, passport token, session id and auth code can be written back. The
 * NonNull getters must return a value; the session, auth-code and token getters may return null.
 */
package com.meituan.retail.elephant.init;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AppConfig {

    boolean isDebug();

    @NonNull
    String getAppName();

    @NonNull
    String getUserId();

    @NonNull
    String getUuid();

    /**
     * Returns a RawCall.RawCallFactory, which makes RawCall objects, not a description of the
     * network.
     */
    com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getNetworkInfo();

    @Nullable
    String getSessionId();

    @Nullable
    String getAuthCode();

    @NonNull
    String getVersionName();

    int getAppVersionCode();

    @NonNull
    String getChannel();

    @Nullable
    String getLoginToken();

    @Nullable
    String getPassportToken();

    @NonNull
    String getDeviceId();

    @NonNull
    String getDeviceModel();

    @NonNull
    String getOsVersion();

    @NonNull
    String getUserAgent();

    /**
     * Separate from getLocateCityId below, so the two city ids may differ.
     */
    long getCityId();

    long getLocateCityId();

    int getPlatformType();

    boolean isLoggedIn();

    void setLoginToken(String token);

    void setPassportToken(String token);

    void setSessionId(String sessionId);

    void setAuthCode(String authCode);
}
