package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.provider.ContextProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The locate SDK's settings: one SharedPreferences file that its configs are kept in and read
 * from (for example "nlpMinTime"), and the listeners of privacy config changes.
 */
public final class ConfigCenter {
    private static final String SP_NAME = "locate_config_center";
    private static final CopyOnWriteArrayList<PrivacyConfigChangeListener> privacyListeners = new CopyOnWriteArrayList<>();

    public interface PrivacyConfigChangeListener {
        void onPrivacyConfigChange();
    }

    private ConfigCenter() {
    }

    /**
     * The settings file, through the SDK's context (null before the SDK has one).
     */
    public static SharedPreferences getSharePreference() {
        return getConfigSharePreference(ContextProvider.getContext());
    }

    public static SharedPreferences getSharePreference(Context context) {
        return getConfigSharePreference(context);
    }

    public static SharedPreferences getConfigSharePreference(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void addPrivacyConfigChangeListener(PrivacyConfigChangeListener listener) {
        if (listener != null && !privacyListeners.contains(listener)) {
            privacyListeners.add(listener);
        }
    }
}
