/*
 * Supplies the loader manager with identity, location and transport settings. Each value is read
 * on demand from app-wide singletons, with no state stored here, so the values follow the current
 * login and city at call time. The user id falls back to an empty string, and the channel is null.
 */
package com.meituan.retail.c.android.init.ddd;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.singleton.NetworkClientFactory;
import com.meituan.met.mercury.load.core.LoaderUpdatePush;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * DDD load config
 *
 */
public final class DddLoadConfig extends LoaderConfig {

    @NonNull
    @Override
    public String getUuid() {
        return UuidProvider.getUuid();
    }

    @NonNull
    @Override
    public String getUserId() {
        // If there is no user center or no user, the id becomes -1 and then an empty string; a
        // user with id 42 yields "42".
        UserCenter center = UserCenter.getInstance(AppInitManager.getAppContext());
        if (center == null) {
            return "";
        }
        User user = center.getUser();
        long userId = user == null ? -1L : user.id;
        return userId == -1L ? "" : String.valueOf(userId);
    }

    @Nullable
    @Override
    public String getChannel() {
        // The Nullable contract allows null here, so no channel is reported.
        return null;
    }

    @NonNull
    @Override
    public String getCityId() {
        //这里配置城市Id
        return String.valueOf(AppInitManager.getInstance().getCityId());
    }

    @Override
    public int getMobileAppId() {
        //这里配置MobileAppId
        return 10;
    }

    @NonNull
    @Override
    public LoaderUpdatePush getPushImpl() {

        return com.meituan.met.mercury.push.AppUpdatePush.forApp("retail_v");
    }

    @NonNull
    @Override
    public RawCall.RawCallFactory getCallFactory() {
        return NetworkClientFactory.createDefaultFactory();
    }

}
