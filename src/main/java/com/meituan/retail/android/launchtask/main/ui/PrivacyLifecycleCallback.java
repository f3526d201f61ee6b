package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.privacy.impl.a_2;
import com.meituan.retail.core.android.app.AppTask;

/**
 * Relays app foreground and background transitions to the privacy library's static hooks.
 */
public class PrivacyLifecycleCallback implements AppTask {
    @Override
    public void onForeground() {
        a_2.c();
    }

    @Override
    public void onBackground() {
        a_2.d();
    }
}
