package com.alipay.sdk.m.d0;

import java.util.Properties;

/**
 * Settings read from a config file (key=value lines); c_2.a reads one. (App code the shrinker put
 * under this package.)
 */
public final class a_2 {

    public final Properties values;

    public a_2(Properties values) {
        this.values = values;
    }
}
