package com.meituan.passport.plugins;

public interface PluginConfig {

    String getToken();

    String getUserId();

    String getAppId();

    /** The carrier of the SIM as the operator hook names it ("0" China Mobile, "1" China Unicom, "2" China Telecom). */
    String getOperatorType();

}
