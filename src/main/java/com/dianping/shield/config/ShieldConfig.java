package com.dianping.shield.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches of the shield framework, read from the app's "shield_config" preferences once
 * {@link #init(Context)} has run; an unknown or unset switch is off (or the caller's default).
 */
public final class ShieldConfig {
    private static final ShieldConfig INSTANCE = new ShieldConfig();

    private volatile SharedPreferences preferences;

    /** Told when the switches change. */
    public interface OnConfigChangeListener {
        void onConfigChanged();
    }

    private ShieldConfig() {
    }

    public static ShieldConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("shield_config", Context.MODE_PRIVATE);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = preferences;
        if (prefs == null || key == null) {
            return defaultValue;
        }
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public boolean isSwitchOn(String key) {
        return getBoolean(key, false);
    }
}
