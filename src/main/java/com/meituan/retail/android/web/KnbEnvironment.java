/*
 * Supplies the KNB web container with app, user, device and location values on demand. Each getter
 * reads a shared app singleton when it is called, so the values follow the current login, location
 * and preference state. Several city and location getters return null, and getDeviceId returns an
 * empty string. Only getMac uses the context passed to the constructor; the other device lookups
 * use AppInitManager's app context.
 */
package com.meituan.retail.android.web;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.shield.dynamic.processor.RouterUtils;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.launchtask.main.io.safety.DeviceFingerprintHelper;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebDelegator;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Map;

/**
 * 提供KNB环境变量
 */
public final class KnbEnvironment implements KNBWebManager.IEnvironment {
    public Context context;

    public KnbEnvironment(Context context) {
        this.context = context;
    }

    /**
     * Joins the app version name with an ABI folder chosen by process bitness, e.g. version
     * "1.2.0" in a 64-bit process gives "1.2.0/arm64-v8a", otherwise "1.2.0/armv7".
     */
    public final String getSoPath() {
        return AppInfoUtils.getVersionName(AppInitManager.getAppContext()) + (ProcessUtils.is64Bit() ? "/arm64-v8a" : "/armv7");
    }

    @Override
    public String getUserId() {
        return AppInitManager.requireAccountManager().getUserIdAsString();
    }

    @Override
    public String getKNBAppId() {
        // A logged-out user always gets the production app id. A logged-in user gets the test id
        // unless the "webview_offline_online" preference is true. OfflineConfig.getAppId repeats
        // this rule, so changing it here without changing it there makes the two disagree.
        boolean loggedIn = AppInitManager.getInstance().isLoggedIn();

        if (!loggedIn) {
            return WebDelegator.getInstance().getAppId();
        }

        PreferenceStore defaultStore = PreferenceStore.getDefault();
        boolean isOfflineOnline = defaultStore.getBoolean("webview_offline_online", false);

        return !isOfflineOnline ? WebDelegator.getInstance().getTestAppId() : WebDelegator.getInstance().getAppId();
    }

    @Override
    public String getUserToken() {
        return AppInitManager.requireAccountManager().getToken();
    }

    @Override
    public String getChannel() {
        return AppInfoUtils.getChannel();
    }

    @Override
    public String getLat() {
        // With no cached location the result is null, not "0.0". getLng follows the same rule.
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return null;
        }
        return Double.toString(mtLocation.getLatitude());
    }

    @Override
    public String getLng() {
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return null;
        }
        return Double.toString(mtLocation.getLongitude());
    }

    /**
     * Locate city name, city name and locate city id are not provided; each returns null.
     */
    @Override
    public String getLocateCityName() {
        return null;
    }

    @Override
    public String getCityName() {
        return null;
    }

    @Override
    public String getLocateCityId() {
        return null;
    }

    @Override
    public String getCityId() {
        return String.valueOf(AppInitManager.getInstance().getCityId());
    }

    @Override
    public String getWebviewUri() {
        return AppInitManager.getWebUrlPrefix();
    }

    @Override
    public String getUUID() {
        return UuidProvider.getUuid();
    }

    @Override
    public String getIMEI() {
        return AppUtil.getIMEI1(AppInitManager.getAppContext());
    }

    @Override
    public String getDeviceId() {
        // Always the empty string, never null.
        return "";
    }

    @Override
    public String getDeviceLevel() {
        return null;
    }

    @Override
    public String getMac() {
        String macAddress = RouterUtils.getMacAddress2(context);
        // A null or empty MAC falls back to "1", so callers never receive an empty value.
        return !TextUtils.isEmpty(macAddress) ? macAddress : "1";
    }

    @Override
    public boolean geolocationEnable() {
        // Geolocation stays off unless the KNB config switch "switch_allow_geolocation" is set
        // true.
        return KNBConfig.getBooleanConfig("switch_allow_geolocation", false);
    }

    @Override
    public Map<String, String> getAppInfoExtras() {
        return null;
    }

    @Override
    public String getFingerprint() {
        return DeviceFingerprintHelper.getDeviceFingerprint();
    }
}
