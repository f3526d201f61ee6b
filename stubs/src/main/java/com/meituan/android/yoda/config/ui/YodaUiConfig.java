// Stand-in for the verification (Yoda) SDK's UI-config holder, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.config.ui;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONObject;

/**
 * The UI config a host set through YodaManager.setUiConfig: style and the colours read from the
 * provider's extras ("themeColor", "buttonTextColor", "textColor" as colour strings, "customButton").
 */
public final class YodaUiConfig {

    private static final YodaUiConfig INSTANCE = new YodaUiConfig();

    private UIConfigProvider provider;

    public static YodaUiConfig getInstance() {
        return INSTANCE;
    }

    public static void setConfig(Context context, UIConfigProvider config) {
        INSTANCE.provider = config;
    }

    public static void clear() {
        INSTANCE.provider = null;
    }

    public JSONObject getConfigJson() {
        return provider == null ? null : provider.getExtras();
    }

    public boolean isDefaultStyle() {
        return provider == null || provider.getStyleRes() == -1;
    }

    public boolean hasThemeColor() {
        return hasColor("themeColor");
    }

    public boolean isThemeColorEnabled() {
        return hasThemeColor();
    }

    public int getThemeColor() {
        return color("themeColor", Color.WHITE);
    }

    public boolean hasButtonTextColor() {
        return hasColor("buttonTextColor");
    }

    public int getButtonTextColor() {
        return color("buttonTextColor", Color.WHITE);
    }

    public int getTextColor() {
        return color("textColor", Color.BLACK);
    }

    public boolean isCustomButton() {
        JSONObject json = getConfigJson();
        return json != null && json.optBoolean("customButton", false);
    }

    private boolean hasColor(String key) {
        JSONObject json = getConfigJson();
        if (json == null || !json.has(key)) {
            return false;
        }
        try {
            Color.parseColor(json.optString(key));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private int color(String key, int fallback) {
        return hasColor(key) ? Color.parseColor(getConfigJson().optString(key)) : fallback;
    }
}
