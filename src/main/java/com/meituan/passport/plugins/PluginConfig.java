package com.meituan.passport.plugins;

public interface PluginConfig {

    String getToken();

    String getUserId();

    String getAppId();

}
