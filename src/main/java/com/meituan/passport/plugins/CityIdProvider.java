package com.meituan.passport.plugins;

/** The host's provider of the city id of the user, handed to passport through PluginRegistry. */
public abstract class CityIdProvider {

    public abstract int getCityId();
}
