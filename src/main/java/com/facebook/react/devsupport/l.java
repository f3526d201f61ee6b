package com.facebook.react.devsupport;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * MRN's dev settings for an engine's dev support manager: React Native's
 * {@link DevInternalSettings} (kept in the app's default shared preferences, telling the manager
 * when they change) under the fork's shrunk member names.
 */
public class l extends DevInternalSettings {
    private final Context mContext;

    public l(Context applicationContext, Listener listener) {
        super(applicationContext, listener);
        mContext = applicationContext;
    }

    /** Whether the JS sampling profiler starts with the engine. */
    public boolean i() {
        return isStartSamplingProfilerOnInit();
    }

    public void c(boolean elementInspectorEnabled) {
        setElementInspectorEnabled(elementInspectorEnabled);
    }

    /** The engine is gone: stop telling its manager about preference changes. */
    public void j() {
        PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
    }
}
