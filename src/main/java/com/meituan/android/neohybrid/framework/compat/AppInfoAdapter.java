/*
 * Answers the framework's app and device queries for the hosting app, mostly with fixed values or
 * by reading app-wide singletons. Only the OS version, user id, uuid, layout direction, city id
 * and debug flag are looked up at call time. Several getters return null, and every void method
 * has an empty body.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.meituan.android.singleton.CitySingleton;
import com.meituan.passport.UserCenter;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.util.DelegateCallbacks;

public final class AppInfoAdapter implements AppInfo {

    /**
     * May be null: isRtl and isDebugMode check for that, while getUserId hands it to the user
     * center unchecked.
     */
    public final Context context;

    public AppInfoAdapter(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public String getAppVersion() {
        return null;
    }

    @Nullable
    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public void getNetworkType() {

    }

    @Nullable
    @Override
    public String getUserId() {
        UserCenter userCenter = UserCenter.getInstance(context);
        // -1 stands for a logged-out user, so the result is always a decimal string, for example
        // "-1" when nobody is logged in or "42" for user 42.
        long userId = -1;
        if (userCenter.isLogin()) {
            userId = userCenter.getUser().id;
        }
        return String.valueOf(userId);
    }

    @Nullable
    @Override
    public String getUnionId() {
        return null;
    }

    @Nullable
    @Override
    public String getChannel() {
        return null;
    }

    @Nullable
    @Override
    public String getUuid() {
        return DelegateCallbacks.uuidSource.getUuid();
    }

    @Override
    public boolean isRtl() {
        // Reads the current configuration on every call, so a switch to a right-to-left locale is
        // seen without recreating the adapter; a null context yields false.
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Nullable
    @Override
    public String getDeviceId() {
        return "000000000000000";
    }

    @Override
    public void getAppId() {

    }

    @Nullable
    @Override
    public String getCityId() {
        // String.valueOf never returns null, so this always yields text even though the method is
        // marked nullable.
        return String.valueOf(CitySingleton.getInstance().getCityId());
    }

    @Nullable
    @Override
    public String getAppName() {
        return "group";
    }

    @Override
    public boolean isDebugMode() {
        // A null context counts as a non-debug build.
        return context != null && SystemInfoUtils.isApkDebuggable(context);
    }

    @Override
    public void onAppBackground() {

    }

    @Nullable
    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onSessionExpired() {

    }
}
