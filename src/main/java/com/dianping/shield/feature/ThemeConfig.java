package com.dianping.shield.feature;

/**
 * A page's theme for shield's loading, error and empty states, as LoadingConfig2 holds it
 * (DefaultTheme is the stock one).
 */
public interface ThemeConfig {
}
