package com.meituan.android.yoda.config.ui;

import org.json.JSONObject;

/** The business's tint for the verification pages' icons, read from its UI config. */
public final class UIConfig {

    private static final UIConfig INSTANCE = new UIConfig();

    public static UIConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTintEnabled() {
        return getTintColor() != null;
    }

    public String getTintColor() {
        JSONObject config = YodaUiConfig.getInstance().getConfigJson();
        return config == null || !config.has("tintColor") ? null : config.optString("tintColor");
    }
}
