package com.meituan.retail.c.android.plugin;

/** Remembers that an entry (a shortcut) came in before the privacy agreement and was dropped. */
public final class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    private volatile boolean privacyPending;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void setPrivacyPending(boolean privacyPending) {
        this.privacyPending = privacyPending;
    }

    public boolean isPrivacyPending() {
        return privacyPending;
    }
}
