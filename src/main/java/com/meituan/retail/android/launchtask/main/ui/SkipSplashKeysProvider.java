/*
 * Lets RemoteConfig2 read a HornTask's skip-splash keys. It returns the task's own list rather
 * than a copy, so a later reassignment of keys is seen on the next call.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.retail.common.android.app.config.RemoteConfig2;

import java.util.List;

public final class SkipSplashKeysProvider implements RemoteConfig2.ConfigListener {
    private final HornTask task;

    public SkipSplashKeysProvider(HornTask task) {
        this.task = task;
    }

    @Override
    public List<String> getSkipSplashKeys() {
        return task.keys;
    }
}
