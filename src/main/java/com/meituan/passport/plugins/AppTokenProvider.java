package com.meituan.passport.plugins;

/** The host's provider of its app token, handed to passport through PluginRegistry. */
public abstract class AppTokenProvider {

    public abstract String getAppToken();
}
