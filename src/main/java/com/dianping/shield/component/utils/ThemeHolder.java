/*
 * Shared holder: one static instance plus a public static ShieldTheme that getThemeConfig returns
 * as a LoadingConfig2, so all callers see the same replaceable theme.
 */
package com.dianping.shield.component.utils;

import com.dianping.shield.theme.ShieldTheme;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义的Theme持有对象
 */
public final class ThemeHolder {

    public static final ThemeHolder instance = new ThemeHolder();

    @NotNull
    public static ShieldTheme themeConfig = new ShieldTheme();

    @NotNull
    public final LoadingConfig2 getThemeConfig() {
        return themeConfig;
    }

}
