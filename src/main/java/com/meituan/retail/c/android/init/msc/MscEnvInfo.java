/*
 * Describes the host app to the MSC runtime. Fixed identifiers are returned as constants, while
 * version and client values are read from the app init manager, and the device UUID and logged-in
 * user come from their providers. The Application given at construction is kept and serves as the
 * context, the source of the debuggable flag and the key for the user center. MscInitializer
 * builds an instance and passes it to MSCEnvHelper.init.
 */
package com.meituan.retail.c.android.init.msc;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.meituan.msc.extern.IEnvInfo;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.jetbrains.annotations.NotNull;

/**
 * 小程序信息提供类
 *
 */
public final class MscEnvInfo extends IEnvInfo {

    /**
     * Held for the object's lifetime and used by getApplicationContext, isProdEnv and getUserID.
     */
    private final Application application;

    public MscEnvInfo(@NonNull Application application) {
        this.application = application;
    }

    @NotNull
    @Override
    public String getAppID() {
        return "11g20";
    }

    @NotNull
    @Override
    public String getAliasAppName() {
        return "maicai";
    }

    @NotNull
    @Override
    public String getAppName() {
        return "retail_v";
    }

    @Override
    public int getMobileAppId() {
        return 207;
    }

    @NotNull
    @Override
    public String getAppVersionName() {
        return AppInitManager.getInstance().getVersionName();
    }

    @Override
    public int getAppVersionCode() {
        return AppInitManager.getInstance().getAppVersionCode();
    }

    @NotNull
    @Override
    public String getChannel() {
        //自定义渠道号
        return AppInitManager.getInstance().getUserId();
    }

    @NotNull
    @Override
    public String getBuildNumber() {
        return AppInitManager.getInstance().getUuid();
    }

    @NotNull
    @Override
    public String getWXAppId() {
        //业务方的微信appId
        return AppInitManager.getInstance().getClientId();
    }

    @NotNull
    @Override
    public String getAppCode() {
        return "retail_v";
    }

    /**
     * Production means the installed package is not debuggable: a build with FLAG_DEBUGGABLE clear
     * gives true, and a debuggable build gives false.
     */
    @Override
    public boolean isProdEnv() {
        //环境判断
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    @NotNull
    @Override
    public String getKNBHostScheme() {
        //knb 宿主scheme
        return "ishop://www.shop.example/web";
    }

    @NonNull
    @Override
    public Context getApplicationContext() {
        return application;
    }

    @NonNull
    @Override
    public String getUUID() {
        return UuidProvider.getUuid();
    }

    @NonNull
    @Override
    public String getUserID() {
        // A missing user yields an empty string; otherwise the numeric id is turned into text, so
        // id 42 gives "42".
        UserCenter userCenter = UserCenter.getInstance(application);
        User user = userCenter.getUser();
        return user != null ? (user.id + "") : "";
    }
}
