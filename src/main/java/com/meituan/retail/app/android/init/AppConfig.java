/*
 * Answers every getter from one of three sources. The first is compile-time constants. The second
 * is a private SharedPreferences file opened once in the constructor. The third is the account,
 * uuid, network and poi singletons, queried on each call. Tokens, session id and auth code are
 * written with apply() and read back from that same file, so a read right after a set sees the new
 * value. Where a source may give null or fail, @NonNull strings become "" and the version code
 * becomes 0.
 */
package com.meituan.retail.app.android.init;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.init.network.NetworkClientProvider;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.core.android.init.account.AccountInitializer;

/**
 * The app's own facts for the shared start-up code (AppInitManager reads them through
 * com.meituan.retail.elephant.init.AppConfig): build type, version, the app's URI channel, the
 * signed-in user and tokens, the device, the city of the selected store.
 */
public final class AppConfig implements com.meituan.retail.elephant.init.AppConfig {
    /** This build is a release build. */
    static final boolean DEBUG_BUILD = false;
    /** The app's own scheme and host: routes, deep links and rewritten links use it. */
    static final String CHANNEL = "shopapp://www.shop.example";
    /** Platform id the app reports to its servers (Android). */
    static final int PLATFORM_TYPE = 1;
    /**
     * AppContext.Config reads the same file name, so it sees the keys stored here, such as
     * "login_token".
     */
    static final String PREFS = "retail_app_config";

    private final Application application;
    /**
     * Opened once and shared by every getter and setter below.
     */
    private final SharedPreferences preferences;

    public AppConfig(Application application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFS, Application.MODE_PRIVATE);
    }

    public static boolean isDebugBuild() {
        return DEBUG_BUILD;
    }

    public static boolean isReleaseBuild() {
        return !DEBUG_BUILD;
    }

    /** Developer tools (environment switch, mock) are on only in a debug build. */
    public static boolean isDevMode() {
        // Returns the same constant as isDebugBuild and isDebug, so all three always agree.
        return DEBUG_BUILD;
    }

    @Override
    public boolean isDebug() {
        return DEBUG_BUILD;
    }

    @NonNull
    @Override
    public String getAppName() {
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    @NonNull
    @Override
    public String getUserId() {
        // A null user id, as when signed out, is turned into "" to keep the @NonNull contract.
        String userId = AccountInitializer.getInstance().getUserIdAsString();
        return userId == null ? "" : userId;
    }

    @NonNull
    @Override
    public String getUuid() {
        String uuid = UuidProvider.getUuid();
        return uuid == null ? "" : uuid;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getNetworkInfo() {
        return NetworkClientProvider.getCallFactory();
    }

    @Nullable
    @Override
    public String getSessionId() {
        return preferences.getString("session_id", null);
    }

    @Nullable
    @Override
    public String getAuthCode() {
        return preferences.getString("auth_code", null);
    }

    /**
     * Queried afresh on each call; a NameNotFoundException yields null, which the callers map to
     * "" or 0.
     */
    private PackageInfo packageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @Override
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @NonNull
    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /** The token set last, else the signed-in user's token (null when signed out). */
    @Nullable
    @Override
    public String getLoginToken() {
        String token = preferences.getString("login_token", null);
        // An empty stored token counts as absent. For example, a stored "" falls through to the
        // account token, while a stored "abc" is returned as is.
        return TextUtils.isEmpty(token) ? AccountInitializer.getInstance().getToken() : token;
    }

    @Nullable
    @Override
    public String getPassportToken() {
        return preferences.getString("passport_token", null);
    }

    @NonNull
    @Override
    public String getDeviceId() {
        // Device id and uuid are the same value, so both are "" together when no uuid is
        // available.
        return getUuid();
    }

    @NonNull
    @Override
    public String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    @NonNull
    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    @NonNull
    @Override
    public String getUserAgent() {
        String system = System.getProperty("http.agent");
        // For example, an http.agent of "Dalvik/2.1.0" with app name "Shop" and version "1.2.3"
        // gives "Dalvik/2.1.0 Shop/1.2.3". Without the property it gives "Shop/1.2.3".
        return (system == null ? "" : system + " ") + getAppName() + "/" + getVersionName();
    }

    @Override
    public long getCityId() {
        return PoiManager2.getInstance().getCityId();
    }

    @Override
    public long getLocateCityId() {
        // Reads the same poi city id as getCityId, so the located city and the selected city never
        // differ here.
        return PoiManager2.getInstance().getCityId();
    }

    @Override
    public int getPlatformType() {
        return PLATFORM_TYPE;
    }

    @Override
    public boolean isLoggedIn() {
        return AccountInitializer.getInstance().isLogin();
    }

    @Override
    public void setLoginToken(String token) {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // getLoginToken sees the token immediately.
        preferences.edit().putString("login_token", token).apply();
    }

    @Override
    public void setPassportToken(String token) {
        preferences.edit().putString("passport_token", token).apply();
    }

    @Override
    public void setSessionId(String sessionId) {
        preferences.edit().putString("session_id", sessionId).apply();
    }

    @Override
    public void setAuthCode(String authCode) {
        preferences.edit().putString("auth_code", authCode).apply();
    }
}
