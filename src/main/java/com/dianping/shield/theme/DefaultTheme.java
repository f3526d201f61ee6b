package com.dianping.shield.theme;

import com.dianping.shield.feature.ThemeConfig;

/**
 * The stock shield theme, which LoadingConfig2.applyDefaultTheme sets.
 */
public final class DefaultTheme implements ThemeConfig {
    public static final DefaultTheme INSTANCE = new DefaultTheme();

    private DefaultTheme() {
    }
}
