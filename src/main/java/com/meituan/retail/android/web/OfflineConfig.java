/*
 * Configures the Titans offline plugin with app, user and network values read live from app
 * singletons. TitansPluginRegistry builds one instance and passes it to TitansOfflinePlugin. The
 * app id and debug flag are both derived from login state plus the "webview_offline_online"
 * preference.
 */
package com.meituan.retail.android.web;

import androidx.annotation.Nullable;

import com.dianping.titans.offline.OfflineInitConfig;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebDelegator;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * TitansOfflinePlugin离线的相关配置
 */
public final class OfflineConfig implements OfflineInitConfig {

    @Override
    public String getAppId() {
        boolean loggedIn = AppInitManager.getInstance().isLoggedIn();

        if (!loggedIn) {
            return WebDelegator.getInstance().getAppId();
        }

        PreferenceStore defaultStore = PreferenceStore.getDefault();
        boolean isOfflineOnline = defaultStore.getBoolean("webview_offline_online", false);

        return !isOfflineOnline ? WebDelegator.getInstance().getTestAppId() : WebDelegator.getInstance().getAppId();
    }

    @Override
    public boolean isDebug() {
        boolean isOfflineOnline = PreferenceStore.getDefault().getBoolean("webview_offline_online", false);
        // True exactly when getAppId returns the test id. For example, logged in with the flag
        // false gives debug true and the test id; logged out gives false whatever the flag is.
        return !isOfflineOnline && AppInitManager.getInstance().isLoggedIn();
    }

    @Nullable
    @Override
    public RawCall.RawCallFactory getCallFactory() {
        // The app's network info object serves as the raw call factory. It is marked Nullable, so
        // the offline plugin may receive null.
        return AppInitManager.getInstance().getNetworkInfo();
    }

    @Override
    public int getCatId() {
        // The category id reported to the offline plugin is the app's platform type.
        return AppInitManager.getInstance().getPlatformType();
    }

    @Override
    public String getChannel() {
        return AppInfoUtils.getChannel();
    }

    @Override
    public String getCityId() {
        return String.valueOf(AppInitManager.getInstance().getCityId());
    }

    @Override
    public String getUUID() {
        return UuidProvider.getUuid();
    }

    @Override
    public String getUserId() {
        return AppInitManager.requireAccountManager().getUserIdAsString();
    }

}
