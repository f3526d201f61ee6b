// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): what the host tells the engine about the app and user.
package com.sankuai.waimai.alita.platform.init;

public interface IGlobalConfig {
    enum Environment {
        RELEASE, DEVELOP
    }

    int getPlatformType();

    Environment getEnvironment();

    int getVersionCode();

    String getUserName();

    String getUserId();

    String appName();

    String getOsVersion();

    String getVersionName();

    String dpid();

    String getOneId();

    String uuid();
}
