package com.meituan.android.privacy.interfaces.config;

import com.meituan.android.privacy.impl.config.ConfigResolver;

/** Where the interfaces layer reaches the config resolver that init installs. */
public final class ConfigCenter {

    public static volatile ConfigResolver resolver;

    private ConfigCenter() {
    }
}
