package com.alipay.sdk.m.d0;

import java.util.Properties;

/**
 * Settings read from a config file (key=value lines); ConfigFileReader.read reads one. (App code
 * the shrinker put under this package.)
 */
public final class ConfigFileSettings {

    public final Properties values;

    public ConfigFileSettings(Properties values) {
        this.values = values;
    }
}
