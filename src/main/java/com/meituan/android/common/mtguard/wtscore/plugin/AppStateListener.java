package com.meituan.android.common.mtguard.wtscore.plugin;

/** Told when the app as a whole comes to the foreground or goes to the background. */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
