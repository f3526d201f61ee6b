package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.MsiContext;

/**
 * The account of the running app: its id, published version and the build it was made in, as the
 * runtime's app info holds them. Version and build stay null until the app's meta info is known.
 */
@MsiApiEnv(name = "msc")
public class AppInfoApi extends MSCApi {

    @MsiSupport
    public static class MiniProgram {
        public String appId;
        public String version;
        public String envVersion;
    }

    @MsiSupport
    public static class AccountInfo {
        public MiniProgram miniProgram;
    }

    @MsiApiMethod(name = "getAccountInfoSync", response = AccountInfo.class)
    public AccountInfo getAccountInfoSync(MsiContext ctx) {
        MscAppInfo appInfo = getEngine().getAppInfo();
        MiniProgram miniProgram = new MiniProgram();
        miniProgram.appId = getAppId();
        miniProgram.version = appInfo.getAppVersion();
        miniProgram.envVersion = appInfo.getEnvVersion();
        AccountInfo info = new AccountInfo();
        info.miniProgram = miniProgram;
        return info;
    }
}
